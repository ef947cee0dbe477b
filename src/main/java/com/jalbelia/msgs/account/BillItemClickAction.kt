/*
 * Opens the detail screen for the bill row at a given position in the fragment's billItems, and
 * waits for a result under request code 100. The intent carries that bill's fields, the shown
 * account type and the fragment's current month.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.widget.TextView
import com.jalbelia.msgs.account.bill.BillDetailActivity
import com.xd.account.enjoycarving.R

internal class BillItemClickAction(private val homeFragment: HomeFragment, private val position: Int) : Function0<Unit> {
    override fun invoke() {
        val item = homeFragment.billItems[position]
        // Rows whose userAccountBook is null are skipped, so tapping them starts nothing.
        item.userAccountBook?.let { billInfo ->
            val intent = Intent(
                homeFragment.context,
                BillDetailActivity::class.java
            ).apply {
                putExtra("billId", billInfo.id)
                putExtra("accountType", homeFragment.requireView().findViewById<TextView>(R.id.tv_account_type).text.toString().trim())
                putExtra("dailyBillId", billInfo.dailyBillId)
                putExtra("billTypeName", billInfo.billTypeName)
                putExtra("billName", billInfo.billName)
                // The amount is sent as text through toString, so the receiver must read it as a
                // String extra.
                putExtra("billAmount", billInfo.billAmount.toString())
                putExtra("billDate", billInfo.billDate)
                putExtra("remarks", billInfo.remarks)
                putExtra("tagName", billInfo.tagName)
                putExtra("billType", billInfo.billType)
                putExtra("chooseMonth", homeFragment.currentMonth)
            }
            homeFragment.startActivityForResult(intent, 100)
        }
    }

}
