package com.jalbelia.msgs.account2

import core.ui.tools.BillTypeNavigator

/**
 * Zero-argument action that shows the BillTypeNavigator screen from the profile activity.
 */
class ShowBillTypeAction(
    private val activity: MyProfileActivity
) : () -> Unit {
    override fun invoke() {
        BillTypeNavigator.show(activity, 1)
    }
}
