/*
 * Suspends while fetching login data with the given header and updates session state from the
 * reply. A 200 reply with data stores the token, sets the session's login info and refreshes the
 * fragment's bills. A 501 reply with the matching message clears stored login state and posts two
 * events. Any exception raised in the request or its handling shows a toast and loads local bills.
 */
package com.jalbelia.msgs.account

import app.network.api.ApiClient
import app.common.utils.ToastUtils
import app.user.common.UserSession
import base.util.core.KeyValueStore
import base.util.core.PreferenceUtil
import base.util.core.SessionManager
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.UserBeanEvent
import org.greenrobot.eventbus.EventBus

class UserBeanLoadLambda(
    private val header: Map<String, Any>,
    private val homeFragment: HomeFragment
) {
    suspend operator fun invoke() {
        try {
            val repository = ApiClient(1)
            val response = repository.api().fetchUserBean(header)

            // A 200 reply with null data, any other code, and a 501 reply with a different message
            // all fall through without changing anything.
            if (response.code == 200 && response.data != null) {
                KeyValueStore.prefs().put("token", response.data!!.token)
                UserSession.getInstance().loginInfo = response.data
                homeFragment.refreshUserBills()
            } else if (response.code == 501) {
                // Session expired: clear the stored login state and ask the user to sign in again
                when (response.message) {
                    "请先登录" -> {
                        KeyValueStore.prefs().put("token", "")
                        UserSession.getInstance().loginInfo = null
                        EventBus.getDefault().post(TaggedData(-1))
                        SessionManager.getInstance().clear()
                        PreferenceUtil.put("phone", "")
                        ToastUtils.show("登录失效，请重新登录")
                        EventBus.getDefault().post(UserBeanEvent(2))
                    }
                }
            }
        } catch (e: Exception) {
            // Request failed: fall back to the locally stored bills
            ToastUtils.show("网络连接失败")
            homeFragment.loadLocalBills()
        }
    }
}
