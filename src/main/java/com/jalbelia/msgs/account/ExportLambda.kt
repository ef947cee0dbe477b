/*
 * Acts as a no-argument click handler. It logs an analytics event, then, only if checkLogin(1)
 * passes, opens ExportActivity with the account type id looked up from the displayed account name,
 * expecting a result under request code 888.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.widget.TextView
import app.export.ExportActivity
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R
import app.user.common.checkLogin

class ExportLambda(
    private val homeFragment: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(homeFragment.activity, "outTo")
        val activity = homeFragment.requireActivity()
        if (activity.checkLogin(1)) {
            // 获取当前账本的类型
            val intent = Intent(homeFragment.activity, ExportActivity::class.java)
            val tv_account_type = homeFragment.requireView().findViewById<TextView>(R.id.tv_account_type)
            // The name is trimmed so surrounding whitespace cannot break the lookup.
            val accountName = tv_account_type.getText().toString().trim()

            intent.putExtra("accountType", homeFragment.accountTypeIdOf(accountName))
            homeFragment.startActivityForResult(intent, 888)
        }
    }
}
