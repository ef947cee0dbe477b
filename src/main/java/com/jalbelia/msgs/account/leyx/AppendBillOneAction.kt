/*
 * Invoking it calls the activity's invokeAppendBill with the fixed argument 1.
 */
package com.jalbelia.msgs.account.leyx

class AppendBillOneAction(private val activity: AddBillActivity) : () -> Unit {
    override fun invoke() {
        activity.invokeAppendBill(1)
    }
}
