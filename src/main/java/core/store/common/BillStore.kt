package core.store.common

import app.utils.common.BillStore as LocalBills
import com.ixnotro.tyjw.DayBillGroup

/**
 * The device's bills, as the upload at login replaces them.
 */
object BillStore {
    fun updateData(groups: List<DayBillGroup>) = LocalBills.setBillGroups(groups)
}
