package com.jalbelia.msgs.account

import com.ixnotro.tyjw.TaggedData
import app.network.api.ApiClient
import app.user.common.UserSession
import core.storage.common.KeyValueStore
import core.storage.common.PreferenceStore
import core.util.common.BillTypeNavigator
import core.util.common.LoginSession
import kotlinx.coroutines.CancellationException
import org.greenrobot.eventbus.EventBus

internal suspend fun HomeFragment.deleteBillAndRefresh(billId: Long) {
    try {
        val apiResponse = ApiClient(1).createApi().deleteBill(billId)
        if (apiResponse.code == 200) {
            BillTypeNavigator.showToast("删除成功")
            setEditingFlag(false)
            setAnimateFromTop(false)
            requestData()
            return
        }
        // Clear every stored trace of the session (phone, token, user info, cache) and broadcast
        // -1 before opening login, so nothing keeps using the expired token.
        if (BillTypeNavigator.isLoginExpired(apiResponse.code, apiResponse.message)) {
            hideLoading()
            PreferenceStore.putString("phone", "")
            KeyValueStore.getInstance().put("token", "")
            LoginSession.getInstance().userInfo = null
            EventBus.getDefault().post(TaggedData(-1))
            UserSession.getInstance().clear()
            BillTypeNavigator.showToast("登录失效，请重新登录")
            BillTypeNavigator.navigateToLogin(requireActivity())
            return
        }
        // Any other non-200 code shows the server's message as is.
        hideLoading()
        BillTypeNavigator.showToast(apiResponse.message)
    } catch (e: Exception) {
        // Request or parsing failures hide the loading state and show the error; a cancel goes on.
        if (e is CancellationException) throw e
        hideLoading()
        BillTypeNavigator.showToast(e.toString())
    }
}
