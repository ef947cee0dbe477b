package com.daltavo.msgs.account.bill

typealias AddBillActivity = com.jalbelia.msgs.account.bill.AddBillActivity
