package app.user.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.common.utils.KeyValueStore
import app.common.utils.ToastUtils
import com.ixnotro.tyjw.LoginInfo
import com.ixnotro.tyjw.TaggedData
import com.jalbelia.msgs.login.PhoneLoginActivity
import noteapp.ads.common.runWithInterstitial
import org.greenrobot.eventbus.EventBus

/**
 * The signed-in user while the app runs. The token and phone that mark a session are kept in
 * [KeyValueStore]; the user's details are fetched again on each start.
 */
class UserSession {
    var loginInfo: LoginInfo? = null
    var user: LoginInfo? by this::loginInfo
    var userInfo: LoginInfo? by this::loginInfo
    var currentUser: LoginInfo? by this::loginInfo
    var userBean: LoginInfo? by this::loginInfo

    /** Forgets the user's details. */
    fun clear() {
        loginInfo = null
    }

    fun clearAll() = clear()

    fun refresh() = clear()

    companion object {
        private val session = UserSession()

        @JvmStatic
        fun getInstance() = session

        @JvmStatic
        fun instance() = session
    }
}

/** A session exists while a token is stored. */
fun isLoggedIn(): Boolean = KeyValueStore.getInstance().getString("token").isNotEmpty()

/** The server's answer when the token is missing or no longer valid. */
fun isTokenExpired(code: Int, message: String?): Boolean = code == 501 && message == "请先登录"

/** Ends the session on the device: token, phone and user are cleared and -1 is posted. */
fun logout() {
    KeyValueStore.getInstance().put("token", "")
    KeyValueStore.getInstance().put("phone", "")
    UserSession.getInstance().clear()
    EventBus.getDefault().post(TaggedData(-1))
}

/** Opens sign-in; a successful sign-in posts TaggedData([fromTag]). */
fun openLogin(context: Context, fromTag: Int = 1) {
    val intent = Intent(context, PhoneLoginActivity::class.java).putExtra("fromTag", fromTag)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** After the server has refused the token: the session ends and sign-in opens. */
fun goLogin(context: Context) {
    logout()
    openLogin(context)
}

/** True when signed in; otherwise sign-in opens and false is returned. */
fun Activity.checkLogin(fromTag: Int): Boolean {
    if (isLoggedIn()) return true
    openLogin(this, fromTag)
    return false
}

fun toast(message: String?) = ToastUtils.show(message)

/** Runs a screen's action once the interstitial ad hook has run. */
fun checkAndRun(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)
