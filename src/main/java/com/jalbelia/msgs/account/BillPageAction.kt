/*
 * Opens the yearly bill screen for the account type and month the home fragment shows, but only
 * after the login check passes.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.widget.TextView
import base.util.common.checkLogin
import com.jalbelia.msgs.account.bill.YearBillActivity
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R

class BillPageAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        if (checkLogin(homeFragment.requireActivity(), 1)) {
            MobclickAgent.onEvent(homeFragment.activity, "bill")
            val intent = Intent(homeFragment.activity, YearBillActivity::class.java)
            // The trimmed account type label is mapped back to an id by the fragment, so the label
            // text must match a type name it knows.
            val typeName = homeFragment.requireView().findViewById<TextView>(R.id.tv_account_type).text.toString().trim()
            intent.putExtra("accountType", homeFragment.accountTypeIdOf(typeName))
            intent.putExtra("chooseMonth", homeFragment.currentMonth)
            // The fragment's result handler must check for request code 888.
            homeFragment.startActivityForResult(intent, 888)
        }
    }
}
