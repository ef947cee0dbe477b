/*
 * Applies a result handed back to HomeFragment. When an Intent is given, it shows the chosen
 * account type's name and reloads bills. Whether or not an Intent is given, it then resets the
 * fragment's shared account type dialog and dismisses it unless the dialog is hidden.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.widget.TextView
import app.user.common.isLoggedIn
import app.common.utils.ToastUtils
import base.util.core.NetworkHelper
import com.xd.account.enjoycarving.R

class ActivityResultLambda(
    private val data: Intent?,
    private val homeFragment: HomeFragment
) : (() -> Unit) {

    override fun invoke() = handleResult()

    fun handleResult() {
        if (data != null) {
            val typeName = homeFragment.requireView()
                .findViewById<TextView>(R.id.tv_account_type)
            // If the "accounttype" extra is missing, the value 1 is used, so the label shows
            // accountTypeName(1).
            typeName.text = homeFragment.accountTypeName(data!!.getIntExtra("accounttype", 1))
            // Signed in and reachable reloads from the server behind a loading indicator, while
            // signed in but unreachable only toasts. Signed out reads local bills.
            if (isLoggedIn()) {
                if (NetworkHelper.isServerReachable()) {
                    homeFragment.showLoading(R.string.loading)
                    homeFragment.setAnimateFromTop(false)
                    homeFragment.setEditingFlag(false)
                    homeFragment.requestData()
                } else {
                    ToastUtils.show("网络连接失败")
                }
            } else {
                homeFragment.setAnimateFromTop(false)
                homeFragment.setEditingFlag(false)
                homeFragment.loadLocalBills()
            }
        }
        // Reset and close the account type dialog if it is still shown
        if (homeFragment.accountTypeDialog != null) {
            homeFragment.accountTypeDialog!!.reset()
            if (!homeFragment.accountTypeDialog!!.isHidden) {
                homeFragment.accountTypeDialog!!.dismiss()
            }
        }
    }
}
