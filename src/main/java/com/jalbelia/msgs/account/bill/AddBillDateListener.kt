/*
 * Reacts to a date picked in the dialog by showing it in the owner's tv_time view as
 * year年month月day日, then passing the same date to the owner as a dashed string.
 */
package com.jalbelia.msgs.account.bill

import android.widget.TextView
import app.ui.dialog.DatePickerDialog
import com.xd.account.enjoycarving.R

class AddBillDateListener(

    private val owner: AddBillActivity
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(year: Int, month: Int, day: Int) {
        val tvTime = owner.findViewById<TextView>(R.id.tv_time)
        // Month and day below 10 get a leading zero, so 2023, 5, 7 shows as 2023年05月07日.
        tvTime.text = "${year}年${if (month < 10) "0$month" else month}月${
        if (day < 10) "0$day"
        else day
        }日"
        // The same padding gives 2023-05-07 for the owner's bill date.
        owner.intentBillDate("$year-${if (month < 10) "0$month" else month}-${
        if (day < 10) "0$day"
        else day
        }")

    }

}
