/*
 * The finish button has two states. While its text is "=", a press calculates the amount.
 * Otherwise a press calls invokeAppendBill(2).
 */
package com.jalbelia.msgs.account.leyx

import android.widget.TextView
import com.xd.account.enjoycarving.R

class FinishButtonAction(private val activity: AddBillActivity) : () -> Unit {
    override fun invoke() {
        // "=" means an expression is still pending: evaluate it before finishing
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            activity.calculateAmount()
            // Relabelling moves the button to its other state, so the next press takes the else
            // branch.
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            activity.invokeAppendBill(2)
        }
    }
}
