package com.ixnotro.tyjw

/**
 * One year of bills: the year's totals and one row a month.
 */
class MonthBillResponse {
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    var totalBalance: String = "0"
    var yearBillList: MutableList<YearBillList>? = null

    class YearBillList {
        var month: String? = null
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        var balance: String = "0"
    }
}
