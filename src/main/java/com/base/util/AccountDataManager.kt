package com.base.util

import app.user.common.UserSession
import app.utils.common.BillStore
import com.ixnotro.tyjw.DayBillGroup

/**
 * The account's data on the device, cleared when the account is removed.
 */
object AccountDataManager {
    fun setList(groups: List<DayBillGroup>) = BillStore.setBillGroups(groups)

    fun clear() = BillStore.clear()

    fun reset() = UserSession.getInstance().clear()
}
