package com.ixnotro.tyjw

import java.io.Serializable

/**
 * One month of bills: the month's totals and one entry a day.
 */
class HomeBillBean : Serializable {
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    var dailyBillDetailList: MutableList<DailyBillDetail>? = ArrayList()

    /**
     * One day: its date, weekday, totals and bills.
     */
    class DailyBillDetail : Serializable {
        var id: Long = 0
        var billDate: String? = null
        var weekFlag: String? = null
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        var userAccountBooks: MutableList<BillBean> = ArrayList()
    }
}
