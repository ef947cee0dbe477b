/*
 * Starts the add-bill screen for a result under request code 100. It passes along the trimmed
 * account-type text currently shown on the fragment.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.widget.TextView
import com.jalbelia.msgs.account.bill.AddBillActivity
import com.xd.account.enjoycarving.R

internal class AddBillAction(private val homeFragment: HomeFragment) :
    Function0<Unit> {
    override fun invoke() {
        // This uses requireView, so invoking it before the fragment's view exists throws.
        homeFragment.startActivityForResult(
            Intent(
                homeFragment.activity,
                AddBillActivity::class.java
            ).putExtra(
                "accountType", homeFragment.requireView().findViewById<TextView>(R.id.tv_account_type).text.toString().trim()
            ),
            100
        )
    }

}
