package app.common.util

import app.utils.common.BillStore as LocalBills
import com.ixnotro.tyjw.BookTypeItem

/**
 * The device's bills and books, as the add-book dialog and the account removal call them.
 */
object BillStore {
    fun addBillType(book: BookTypeItem) = LocalBills.addBook(book)

    /** Forgets what [store] keeps on the device. */
    fun refresh(store: LocalBills) = store.clear()

    fun reset() = LocalBills.clear()

    fun clear() = LocalBills.clear()
}
