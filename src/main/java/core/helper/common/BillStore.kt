package core.helper.common

import app.utils.common.BillStore as LocalBills
import com.ixnotro.tyjw.DayBillGroup

/**
 * The device's bills, as the bill detail screen calls them.
 */
object BillStore {
    val bills: MutableList<DayBillGroup>?
        get() = LocalBills.getBillGroups()

    fun saveBills(bills: List<DayBillGroup>) = LocalBills.setBillGroups(bills)

    fun iconFor(name: String) = LocalBills.billIcon(name)
}
