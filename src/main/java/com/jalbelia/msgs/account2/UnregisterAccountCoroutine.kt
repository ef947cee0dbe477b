/*
 * Sends an account unregister request with the given token and turns the outcome into feedback on
 * the profile activity. run is a suspend function, so it must be called from a coroutine. It
 * dismisses the activity's progress dialog on every path: success, error code or exception. A 200
 * code shows a toast and schedules a full logout and app exit three seconds later on the main
 * looper. An expired-token response sends the user to login, and any other code shows the server's
 * message.
 */
package com.jalbelia.msgs.account2

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.remote.model.ApiResponse
import com.ixnotro.tyjw.TaggedData
import org.greenrobot.eventbus.EventBus
import app.base.util.AppExitManager
import app.base.util.KeyValueStore
import app.base.util.PreferenceUtils
import app.user.common.UserSession
import app.common.util.BillStore
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired
import app.data.repository.LoginRepository
import app.login.state.LoginState
import u315eu314eu3156u314eu315eu314eu314eu3156u3180u314e.u3180u315eu3180u314eu3156u314eu3156.u314eu3180u3156u3180u3156u3156u3180_2

class UnregisterAccountCoroutine(private val token: String, private val activity: MyProfileActivity) {

    suspend fun run() {
        try {
            val api = LoginRepository(1).getApi()
            val str = token
            val response = api.unregister(str)
            handleResponse(response)
        } catch (e: Exception) {
            activity.dismissProgressDialog()
            ToastUtils.show(e.toString())
        }
    }

    private fun handleResponse(response: ApiResponse) {
        activity.dismissProgressDialog()
        if (response.code == 200) {
            Toast.makeText(activity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            // The 3000 ms delay matches the three seconds promised in the toast. The activity is
            // referenced until the delayed logout runs.
            Handler(Looper.getMainLooper()).postDelayed({
                logoutAndExit(activity)
            }, 3000)
        } else if (isTokenExpired(response.code, response.message)) {
            goLogin(activity)
        } else {
            ToastUtils.show(response.message)
        }
    }

    companion object {
        // Clears the stored session and closes the app.
        private fun logoutAndExit(activity: MyProfileActivity) {
            // The stored phone and token are overwritten with empty strings rather than removed.
            PreferenceUtils.save("phone", "")
            KeyValueStore.getInstance().putString("token", "")
            UserSession.getInstance().user = null
            // EventBus subscribers receive TaggedData(-1) before the session is cleared and the
            // logged-in flag is turned off.
            EventBus.getDefault().post(TaggedData(-1))
            UserSession.getInstance().clear()
            LoginState.setLoggedIn(false)
            activity.setResult(1000, activity.intent)
            UserSession.getInstance().clear()
            BillStore.refresh(u314eu3180u3156u3180u3156u3156u3180_2.ㅖㅖㅞㅖㅎㅞㆀㆀ())
            BillStore.reset()
            BillStore.clear()
            // Exit comes last, after every store above has been reset.
            AppExitManager.getInstance().exitApp()
        }
    }
}
