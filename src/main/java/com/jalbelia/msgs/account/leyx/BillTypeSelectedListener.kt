/*
 * Handles a type picked in BookTypeDialog. It stores that type's name as accountType and shows the
 * type's account text. It then swaps in a newly created icon picker and refreshes the bill
 * display.
 */
package com.jalbelia.msgs.account.leyx

import android.widget.TextView
import app.ui.dialog.BookTypeDialog
import com.xd.account.enjoycarving.R

class BillTypeSelectedListener(private val activity: AddBillActivity) : BookTypeDialog.AgreementStore {
    override fun onTypeSelected(position: Int) {
        activity.accountType = activity.getBillTypeName(position)
        activity.findViewById<TextView>(R.id.tv_select_accout).text = activity.getBillTypeAccount()
        activity.billIconPicker = activity.createBillIconPicker()
        activity.refreshBillDisplay()
    }
}
