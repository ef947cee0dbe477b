package com.ixnotro.tyjw

import java.io.Serializable

/**
 * An account book of the user: its type 1 to 6, and whether its row shows the check mark.
 */
class BookTypeItem : Serializable {
    @JvmField
    var booksType: Int = 1
    @JvmField
    var isshowDeleta: Boolean = false

    fun setBooksType(booksType: Int) {
        this.booksType = booksType
    }

    fun setIsshowDeleta(isshowDeleta: Boolean) {
        this.isshowDeleta = isshowDeleta
    }
}
