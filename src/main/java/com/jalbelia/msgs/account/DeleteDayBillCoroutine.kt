/*
 * Deletes one daily bill through the API, then updates the home fragment according to the response
 * code. A 200 turns off editing and the top animation, then reloads. An expired login clears the
 * stored phone, token, user info and session, posts a TaggedData(-1) event and reloads. Any other
 * code, or a thrown exception, hides the loading indicator and shows the message.
 */
package com.jalbelia.msgs.account

import base.net.api.ApiClient
import base.storage.prefs.CacheStore
import base.storage.prefs.SessionManager
import base.storage.prefs.SpUtils
import base.util.core.AppUtils
import app.user.common.UserSession
import com.ixnotro.tyjw.TaggedData
import kotlinx.coroutines.CancellationException
import org.greenrobot.eventbus.EventBus

class DeleteDayBillCoroutine(private val deleteDayBill: Long, private val fragment: HomeFragment) {
    suspend operator fun invoke() {
        try {
            val response = ApiClient(1).createService().deleteDailyBill(deleteDayBill)
            if (response.code == 200) {
                AppUtils.showToast("删除成功")
                fragment.setEditingFlag(false)
                fragment.setAnimateFromTop(false)
                fragment.requestData()
            } else if (AppUtils.checkLoginExpired(response.code, response.message)) {
                fragment.hideLoading()
                SpUtils.put("phone", "")
                CacheStore.getInstance().put("token", "")
                UserSession.getInstance().userInfo = null
                EventBus.getDefault().post(TaggedData(-1))
                SessionManager.getInstance().clearAll()
                AppUtils.showToast("登录失效，请重新登录")
                fragment.requestData()
            } else {
                fragment.hideLoading()
                AppUtils.showToast(response.message)
            }
        } catch (e: Exception) {
            // Any thrown failure dismisses the progress and shows the error; a cancel goes on.
            if (e is CancellationException) throw e
            fragment.hideLoading()
            // Throwable.toString shows the exception class name as well as its message.
            AppUtils.showToast(e.toString())
        }
    }
}
