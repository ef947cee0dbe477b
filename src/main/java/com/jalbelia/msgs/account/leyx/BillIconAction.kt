/*
 * Shows the bill category at position by copying its selected icon and name into the activity's
 * header views. position must be a valid index into billCategories.
 */
package com.jalbelia.msgs.account.leyx

import android.widget.ImageView
import android.widget.TextView
import com.xd.account.enjoycarving.R

class BillIconAction(private val activity: AddBillActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.iv_bill_label)
            .setImageResource(activity.billCategories[position].billIconSelect)
        activity.findViewById<TextView>(R.id.tv_bill_name)
            .setText(activity.billCategories[position].billName)
        // Resets the amount, so picking a category starts from "0".
        activity.findViewById<TextView>(R.id.tv_bill_amount).text = "0"
    }
}
