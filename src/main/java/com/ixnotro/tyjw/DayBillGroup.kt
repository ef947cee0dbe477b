package com.ixnotro.tyjw

import java.io.Serializable

/**
 * The bills of one month ("yyyy-MM") of one account book, as they are kept on the device.
 */
class DayBillGroup : Serializable {
    var date: String = ""
    var billType: Int = 1
    var jzHomeBillBean: HomeBillBean? = null
}
