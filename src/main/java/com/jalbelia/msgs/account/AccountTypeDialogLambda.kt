package com.jalbelia.msgs.account

import android.widget.TextView
import app.user.common.isLoggedIn
import app.common.utils.ToastUtils
import base.util.core.NetworkHelper
import com.widget.dialog.AccountTypeDialog
import com.xd.account.enjoycarving.R

class AccountTypeDialogLambda(
    private val homeFragment: HomeFragment
) : (() -> Unit) {

    override fun invoke() = showDialog()

    fun showDialog() {
        // The dialog is created lazily and reused afterwards
        if (homeFragment.accountTypeDialog == null) {
            homeFragment.accountTypeDialog = AccountTypeDialog(homeFragment)
        }
        // The listener is set on every call, including when the dialog is reused.
        homeFragment.accountTypeDialog!!.setOnAccountTypeListener(object : com.dordalor.dialog.AccountTypeDialog.OnAccountTypeListener {
            override fun onTypeDeleted(position: Int) {
                homeFragment.deleteBillType(position)
            }

            override fun onTypeSelected(position: Int) {
                // requireView throws IllegalStateException if the fragment has no view when a type
                // is selected.
                val typeName = homeFragment.requireView()
                    .findViewById<TextView>(R.id.tv_account_type)
                typeName.text = homeFragment.accountTypeName(position)
                // Three outcomes: signed in and online reloads from the server; signed in but
                // offline only shows a toast; signed out shows the device's bills of the book.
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
        })
        // showNow commits immediately instead of scheduling the transaction; the tag names the
        // dialog in the child fragment manager.
        homeFragment.accountTypeDialog!!.showNow(
            homeFragment.childFragmentManager,
            "mWCAccountTypeListDialog"
        )
    }
}
