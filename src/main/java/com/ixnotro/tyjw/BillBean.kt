package com.ixnotro.tyjw

import java.io.Serializable

/**
 * One bill: a single income or expense entry of a day.
 */
class BillBean : Serializable {
    var id: Long = 0
    var dailyBillId: Long = 0
    /** 1 income, 2 expense */
    var billType: Int = 2
    @JvmField
    var billTypeName: String = "支出"
    var billName: String? = null
    var billAmount: String = "0"
    var billDate: String? = null
    var remarks: String? = null
    var tagName: String? = null
    var booksType: Int = 1
    var chooseMonth: String? = null

    fun getBillTypeName(): String = billTypeName
}
