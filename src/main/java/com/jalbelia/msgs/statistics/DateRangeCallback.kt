/*
 * Takes the start and end dates picked in the range dialog, stores them on the fragment, shows
 * them in the time label as "start-end" and then reloads the statistics.
 */
package com.jalbelia.msgs.statistics

import android.widget.TextView
import app.ui.dialog.DateRangeDialog
import com.xd.account.enjoycarving.R

internal class DateRangeCallback(
    private val fragment: BillStatisticsFragment
) : DateRangeDialog.DateRangeListener {
    override fun onDateRangeSelected(mstartTime: String, mendTime: String) {
        fragment.startDate = mstartTime
        fragment.endDate = mendTime
        fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
            "${fragment.startDate}-${fragment.endDate}"
        fragment.loadData()
    }
}
