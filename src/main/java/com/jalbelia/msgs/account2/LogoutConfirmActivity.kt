/*
 * Account cancellation confirmation screen: it shows a warning, then asks for a second
 * confirmation in a LogoutDialog before anything is sent. On confirm with a network connection, it
 * sends the stored token to the server's logout call from a coroutine on the main dispatcher and
 * keeps that job in pendingTask so onDestroy can cancel it. A 200 reply wipes the local session,
 * closes every activity, opens login and resets the bill store. Other replies either redirect to
 * login for an expired token or show the server message.
 */
package com.jalbelia.msgs.account2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.ui.base.BaseActivity2
import com.ixnotro.tyjw.TaggedData
import com.umeng.analytics.MobclickAgent
import com.widget.text.AgreementTextBuilder
import com.xd.account.enjoycarving.R
import app.user.common.UserSession
import app.network.api.ApiClient
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import app.user.common.openLogin
import com.core.app.AppSetup
import common.util.tools.ActivityStack
import common.util.tools.BillStore
import app.common.utils.StatusBarUtils
import common.util.tools.KeyValueStore
import common.util.tools.NetworkUtil
import common.util.tools.SpUtils
import common.util.tools.ViewClickBinder
import app.ui.dialog.LogoutDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LogoutConfirmActivity : BaseActivity2() {
    /**
     * Only the most recent confirm's job is kept; an earlier one is overwritten, not cancelled.
     */
    private var pendingTask: Job? = null

    /**
     * 注销账户
     */
    override fun setLayoutId(): Int = R.layout.activity_logout_confirm

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun setPendingTask(task: Job) {
        pendingTask = task
    }

    private fun onAbandonClick(view: View?) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this, findViewById<RelativeLayout>(R.id.rl_title))
        StatusBarUtils.setLightMode(this, true)
        // The hint view is looked up and cast as nullable, so a missing view hands null to the
        // builder.
        val builder = AgreementTextBuilder.of(findViewById<View?>(R.id.tv_hint) as TextView?)
        builder.setColorRes(R.mipmap.hint_red)
        builder.append(
            "为防止误操作，请再次确认是否注销账号并确 认注销后的影响。在此善意提醒，注销账号为不可恢复的操作，建议在最终确定注销前自行备份本账号相 关的所有信息，并请再次确认与账号相关的所有服务均已进行妥善处理。注销账号后将无法再使用本账号，也将无法找回您记账账户中任何内容或信息(即使你使用相同的手机号码或微信再次注册并使用青木账本)包括但不限于:"
        )
        builder.build()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { view: View? ->
            this.onBackClick(
                view
            )
        })
        findViewById<TextView>(R.id.tv_abandon).setOnClickListener(View.OnClickListener { view: View? ->
            this.onAbandonClick(
                view
            )
        })
        // The sure button is wired through ViewClickBinder, and no request starts until the
        // dialog's confirm callback runs.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_sure), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val confirmDialog = LogoutDialog(this@LogoutConfirmActivity, 1)
                confirmDialog.confirmListener = object : LogoutDialog.OnConfirmListener {
                    override fun onClick() {
                        // Offline, nothing is sent and the code falls through to the
                        // network-failure toast below.
                        if (NetworkUtil.isNetworkAvailable()) {
                            MobclickAgent.onEvent(this@LogoutConfirmActivity, "logoutAccount")
                            // The token is read once, before launch, so the request uses the value
                            // stored at tap time.
                            val token = KeyValueStore.instance().getString("token", "")
                            // The scope is not tied to the activity's lifecycle, which is why the
                            // job is stored for onDestroy to cancel.
                            setPendingTask(CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val api3 = ApiClient(1).api()
                                    val baseBean = api3.logout(token)
                                    dismissProgressDialog()
                                    // Only code 200 is success; any other code goes to
                                    // isTokenExpired, which chooses between a login redirect and
                                    // showing the message.
                                    if (baseBean.code == 200) {
                                        ToastUtils.show("注销账户成功")
                                        // Local state is cleared before the EventBus post and
                                        // finishAll, so listeners and later screens see no phone,
                                        // token or user info.
                                        SpUtils.put("phone", "")
                                        KeyValueStore.instance().putString("token", "")
                                        UserSession.instance().userInfo = null
                                        EventBus.getDefault().post(TaggedData(-1))
                                        ActivityStack.instance().finishAll()
                                        // Result code 1000 is set with this activity's own intent.
                                        setResult(1000, intent)
                                        openLogin(AppSetup.context)
                                        // After the clear, the bill store is refreshed and then
                                        // reloaded.
                                        BillStore.clear(u315eu314eu3156u314eu315eu314eu314eu3156u3180u314e.u3180u315eu3180u314eu3156u314eu3156.u314eu3180u3156u3180u3156u3156u3180_2.ㅖㅖㅞㅖㅎㅞㆀㆀ())
                                        BillStore.refresh()
                                        BillStore.reload()
                                        finish()
                                    } else if (isTokenExpired(baseBean.code, baseBean.message)) {
                                        goLogin(this@LogoutConfirmActivity)
                                    } else {
                                        ToastUtils.show(baseBean.message)
                                    }
                                } catch (e: Exception) {
                                    dismissProgressDialog()
                                    ToastUtils.show(e.toString())
                                }
                            })
                            // Returning here keeps the online path from also running the offline
                            // toast.
                            return
                        }
                        dismissProgressDialog()
                        ToastUtils.show("网络连接失败")
                    }
                }
                confirmDialog.show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is copied to a local so the null check and cancel act on the same value.
        val job = pendingTask
        job?.cancel()
    }
}
