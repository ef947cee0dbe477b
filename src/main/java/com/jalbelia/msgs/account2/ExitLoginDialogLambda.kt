/*
 * Asks the user to confirm logging out, then sends a logout request from a coroutine on the main
 * thread. A 200 reply clears the stored phone, saves the returned token and login info, posts an
 * EventBus event, refreshes the session and returns to the main screen. Other replies send the
 * user to log in or show the server message. The running job is kept in the activity's requestJob
 * field.
 */
package com.jalbelia.msgs.account2

import app.data.common.AccountStore
import app.data.common.KeyValueStore
import app.data.common.NetworkHelper
import app.data.common.UserSession
import app.ui.dialog.HintDialog
import app.network.api.ApiClient
import app.util.common.AppState
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import com.jalbelia.msgs.returnToMainScreen
import com.ixnotro.tyjw.LoginInfo
import com.ixnotro.tyjw.TaggedData
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Used as a no-argument callback; each invoke builds and shows a new dialog, so nothing carries
 * over between calls.
 */
class ExitLoginDialogLambda(private val activity: MyProfileActivity) : () -> Unit {

    override fun invoke() {
        val dialog = HintDialog(activity, "退出后不会删除任何历史数据，下次登录依然可以使用本账号，但记账提醒需要登录后重新设定")
        dialog.setListener(object : HintDialog.OnSureClickListener {
            override fun onSure() {
                MobclickAgent.onEvent(activity, "exitLogin")
                val params: MutableMap<String, Any> = LinkedHashMap()
                params["token"] = KeyValueStore.getInstance().getString("token", "")
                // Checked before launching, so no request is made while offline; the else branch
                // reports the failure at once.
                if (NetworkHelper.isConnected()) {
                    // Dispatchers.Main runs the whole block, including the toasts and navigation,
                    // on the main thread.
                    val logoutScope = CoroutineScope(Dispatchers.Main)
                        .launch {
                            try {
                                // The logout response carries a fresh token that replaces the stored one
                                val response = ApiClient(1).createService().logout(params)
                                // Dismissed before branching, so every response that arrives
                                // closes the progress dialog, whatever its code.
                                activity.dismissProgressDialog()
                                if (response.code == 200) {
                                    // Local data is updated before the event is posted and the
                                    // session refreshed, so code reacting to them reads the new
                                    // values.
                                    AccountStore.save("phone", "")
                                    KeyValueStore.getInstance()
                                        .put("token", response.data.token)
                                    AppState.getInstance().loginInfo = response.data
                                    EventBus.getDefault().post(TaggedData(-1))
                                    UserSession.getInstance().refresh()
                                    returnToMainScreen()
                                } else if (isTokenExpired(
                                        response.code,
                                        response.message
                                    )
                                ) {
                                    // A failing code that counts as an expired token sends the
                                    // user to log in instead of showing the message.
                                    goLogin(activity)
                                } else {
                                    ToastUtils.show(response.message)
                                }
                            } catch (e: Exception) {
                                // Any exception from the request or from handling its reply ends
                                // here, and its string form is shown to the user.
                                activity.dismissProgressDialog()
                                ToastUtils.show(e.toString())
                            }
                        }
                    activity.requestJob = logoutScope
                } else {
                    activity.dismissProgressDialog()
                    ToastUtils.show("网络连接失败")
                }
            }
        })
        // The logout runs only from onSure; closing the dialog any other way leaves the login as
        // it was.
        dialog.show()
    }
}
