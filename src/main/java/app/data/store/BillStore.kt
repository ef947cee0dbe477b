package app.data.store

import app.utils.common.BillStore as LocalBills

/**
 * The device's account books, as the book dialog calls them.
 */
object BillStore {
    /** The standard book, then the books added on the device. */
    fun getDefaultBookTypes() = LocalBills.getBookTypes()
}
