package common.ui.util

import app.utils.common.BillStore as LocalBills
import com.ixnotro.tyjw.BookTypeItem

/**
 * The device's account books, as the book detail screen adds one.
 */
object BillStore {
    fun save(book: BookTypeItem) = LocalBills.addBook(book)
}
