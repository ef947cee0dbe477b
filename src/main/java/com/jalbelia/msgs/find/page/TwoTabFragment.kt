package com.jalbelia.msgs.find.page

/** The second tab of the main screen: the statistics. */
typealias TwoTabFragment = com.jalbelia.msgs.statistics.BillStatisticsFragment
