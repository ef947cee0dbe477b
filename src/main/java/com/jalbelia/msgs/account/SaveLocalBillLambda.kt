/*
 * Uploads the local bill data through the API client and steers the home fragment by the response.
 * Loading is hidden once the call returns or throws. A non-200 code either clears the stored login
 * state or shows the server message. Success empties the local bill store, resets both fragment
 * flags and requests data again.
 */
package com.jalbelia.msgs.account

import com.ixnotro.tyjw.LocalBillCommitBean
import com.ixnotro.tyjw.TaggedData
import org.greenrobot.eventbus.EventBus
import app.network.api.ApiClient
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import core.util.common.UserCenterManager
import app.user.common.UserSession
import core.store.common.BillStore
import core.store.common.KeyValueStore
import core.store.common.PreferenceStore
import java.util.ArrayList
import kotlinx.coroutines.CancellationException

/**
 * Lambda 表达式：上传本地账单
 */
class SaveLocalBillLambda(
    private val jDAllLocalBillCommitBean: LocalBillCommitBean,
    private val homeFragment: HomeFragment
) {
    suspend fun invoke() {
        try {
            val service = ApiClient(1).api()

            val response = service.saveLocalBill(jDAllLocalBillCommitBean)

            homeFragment.hideLoading()

            if (response.code != 200) {
                // When AdHelper judges the token invalid, phone, token, current user and session
                // are cleared and TaggedData(-1) is posted before refreshing.
                if (AdHelper.isTokenInvalid(response.code, response.message)) {
                    PreferenceStore.putString("phone", "")
                    KeyValueStore.getInstance().putString("token", "")
                    UserCenterManager.getInstance().currentUser = null
                    EventBus.getDefault().post(TaggedData(-1))
                    UserSession.getInstance().clear()
                    AdHelper.showToast("登录失效，请重新登录")
                    homeFragment.requestData()
                } else {
                    AdHelper.showToast(response.message)
                }
                // Returning here keeps a failed upload from emptying the local bills below.
                return
            }

            AdHelper.showToast("本地数据上传成功")
            BillStore.updateData(ArrayList())
            homeFragment.setAnimateFromTop(false)
            homeFragment.setEditingFlag(false)
            homeFragment.requestData()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Needed because a throwing call skips the hideLoading above.
            homeFragment.hideLoading()
            AdHelper.showToast(e.toString())
        }
    }
}
