package com.daltavo.msgs.account

typealias ShareBillActivity = com.jalbelia.msgs.account.ShareActivity
