/*
 * Copies a confirmed remark and tag onto the activity. It shows them joined as tag then remark,
 * with no separator.
 */
package com.jalbelia.msgs.account.leyx

import android.widget.TextView
import com.xd.account.enjoycarving.R

class RemarkSaveAction(private val activity: AddBillActivity, private val remark: String, private val tagName: String) : () -> Unit {
    override fun invoke() {
        activity.remark =remark
        activity.label = tagName
        activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
    }
}
