package com.ixnotro.tyjw

import java.math.BigDecimal

/**
 * The bills kept on the device, sent to the server in one upload at login.
 */
class LocalBillCommitBean {
    var userAccountBooks: MutableList<UserAccount>? = null

    class UserAccount {
        var billAmount: BigDecimal? = null
        var billDate: String? = null
        var billName: String? = null
        var booksType: Int = 1
        var billType: Int = 2
        var remarks: String? = null
        var tagName: String? = null
    }
}
