/*
 * Deletes a bill through the API and acts on the response code. Code 200 shows a success toast,
 * clears the editing and top-animation flags, and reloads data. An expired token clears the stored
 * phone, token and user info, posts TaggedData(-1), clears the session and opens login. Any other
 * code, or any exception, hides loading and shows the message.
 */
package com.jalbelia.msgs.account

import com.ixnotro.tyjw.TaggedData
import app.network.api.ApiClient
import app.user.common.UserSession
import core.storage.common.KeyValueStore
import core.storage.common.PreferenceStore
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import core.util.common.LoginSession
import kotlinx.coroutines.CancellationException
import org.greenrobot.eventbus.EventBus

internal suspend fun HomeFragment.deleteBillAndRefresh(billId: Long) {
    try {
        val apiResponse = ApiClient(1).createApi().deleteBill(billId)
        if (apiResponse.code == 200) {
            ToastUtils.show("删除成功")
            // The success path does not call hideLoading here; only the failure paths do.
            setEditingFlag(false)
            setAnimateFromTop(false)
            requestData()
            return
        }
        // This check runs only after a non-200 code, and isTokenExpired decides from both the code
        // and the message.
        if (isTokenExpired(apiResponse.code, apiResponse.message)) {
            hideLoading()
            PreferenceStore.putString("phone", "")
            KeyValueStore.getInstance().put("token", "")
            LoginSession.getInstance().userInfo = null
            EventBus.getDefault().post(TaggedData(-1))
            UserSession.getInstance().clear()
            ToastUtils.show("登录失效，请重新登录")
            goLogin(requireActivity())
            return
        }
        hideLoading()
        ToastUtils.show(apiResponse.message)
    } catch (e: Exception) {
        // Request or parsing failures hide the loading state and show the error; a cancel goes on.
        if (e is CancellationException) throw e
        hideLoading()
        ToastUtils.show(e.toString())
    }
}
