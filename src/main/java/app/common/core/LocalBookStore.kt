package app.common.core

import app.utils.common.BillStore
import com.ixnotro.tyjw.BookTypeItem

/**
 * The account books kept on the device, as the book list reads and removes them.
 */
object LocalBookStore {
    fun getBookTypes(): MutableList<BookTypeItem> = BillStore.getBookTypes()

    fun deleteBookType(book: BookTypeItem) = BillStore.deleteBook(book)
}
