package app.data.core

import app.utils.common.BillStore as LocalBills
import com.ixnotro.tyjw.DayBillGroup

/**
 * The device's bills, as the bill delete reads and saves them.
 */
object BillStore {
    val dayBillGroups: MutableList<DayBillGroup>?
        get() = LocalBills.getBillGroups()

    fun saveDayBillGroups(groups: List<DayBillGroup>) = LocalBills.setBillGroups(groups)
}
