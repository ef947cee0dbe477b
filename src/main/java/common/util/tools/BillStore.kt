package common.util.tools

import app.utils.common.BillStore as LocalBills

/**
 * The device's bills and books, as the account removal clears them.
 */
object BillStore {
    /** Forgets what [store] keeps on the device. */
    fun clear(store: LocalBills) = store.clear()

    fun refresh() = LocalBills.clear()

    fun reload() = LocalBills.clear()
}
