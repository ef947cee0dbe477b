/*
 * Builds a profile screen that shows either a logged-out state or the logged-in user's name,
 * avatar and a record-keeping streak slogan, and hands each row tap to an action object through
 * doAction. refreshUserInfo picks the state from the stored phone value and the session's login
 * info. It runs once in initView, and again whenever an EventBus TaggedData event with tag -1 or 1
 * arrives on the main thread. Account removal starts in showLogoutDialog, which launches a
 * coroutine kept in logoutJob; onDestroy unregisters from EventBus and cancels both jobs.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.jalbelia.msgs.qksb.BaseActivity2
import com.umeng.analytics.MobclickAgent
import com.ixnotro.tyjw.TaggedData
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import app.ui.dialog.LogoutDialog
import com.ui.dialog.BaseDialog
import app.user.common.UserSession
import com.common.util.doAction
import com.common.util.loadAd
import com.common.util.showToast
import com.base.util.AccountDataManager
import com.base.util.KeyValueStore
import app.common.utils.SpUtils
import app.common.utils.NetworkUtils
import com.base.util.RoundedCornerTransform
import com.base.util.SettingStore
import com.base.util.StatusBarHelper
import com.base.util.ViewClickBinder

class MyProfileActivity : BaseActivity2() {

    var exitLoginDialog: LogoutDialog? = null
    /**
     * Holds the coroutine started by the logout dialog's confirm button, so onDestroy can cancel
     * it.
     */
    var logoutJob: Job? = null
    /**
     * Cancelled in onDestroy if it has been set.
     */
    var requestJob: Job? = null
    /**
     * Created on the first showLogoutDialog call and reused after that; each call reassigns the
     * confirm listener on this same instance.
     */
    var logoutDialog: LogoutDialog? = null
    var confirmDialog: BaseDialog? = null

    /**
     * Multiplies dp by the screen density and adds 0.5, keeping the fraction as a Float; for
     * example, 90 dp at density 3.0 gives 270.5.
     */
    fun dpToPx(dp: Int): Float =
        dp * resources.displayMetrics.density + 0.5f

    override fun initView(savedInstanceState: Bundle?) {
        // Writes isFirst as true each time this screen's views are set up.
        SpUtils.put("isFirst",true)

        StatusBarHelper.adjustTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        findViewById<TextView>(R.id.tv_title).text = "我的"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Paired with the unregister in onDestroy; onEvent receives events only after this call.
        EventBus.getDefault().register(this)

        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_head), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, OpenLoginAction(this@MyProfileActivity))
            }
        })

        // Fills the header from the stored login state before the rows below are wired.
        refreshUserInfo()

        loadAd(this, findViewById<FrameLayout>(R.id.fl_a_container))

        // Defaults to false when nothing is stored; the cast requires the stored value to be a
        // Boolean.
        val isPush = SettingStore.get().getValue("isPush", false) as Boolean // 默认关闭
        findViewById<CheckBox>(R.id.iv_switch).apply {
            // The stored state is applied before the listener is attached, so restoring it does
            // not fire PushSwitchAction.
            isChecked = isPush
            onCheckedChange { _, checked ->
                doAction(this@MyProfileActivity, PushSwitchAction(checked))
            }
        }

        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_permissions), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, PermissionsClickAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_pass), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, PasswordSettingsAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_help), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, HelpPageAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_opinion), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, OpenFeedbackAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.rl_xy), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, UserAgreementLambda(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_privacy), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, OpenPrivacyAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_sdk), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, SdkListClickAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_detailed), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, OpenCollectionListAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.tv_logout_account), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, ShowLogoutDialogAction(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_exit_login), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, ExitLoginDialogLambda(this@MyProfileActivity))
            }
        })
        ViewClickBinder.bind(findViewById<ConstraintLayout>(R.id.cl_version), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                doAction(this@MyProfileActivity, ProtectEventAction(this@MyProfileActivity))
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes 888 and 1000 reload the ad container on return. The result code is checked
        // separately, so a single result can both reload the ad and close the screen.
        if (requestCode == 888 || requestCode == 1000) {
            loadAd(this, findViewById<FrameLayout>(R.id.fl_a_container))
        }
        if (resultCode == 1000) {
            // 清空账户数据后关闭页面
            AccountDataManager.setList(emptyList())
            AccountDataManager.clear()
            AccountDataManager.reset()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling both jobs stops a pending coroutine from acting on this activity after it is
        // destroyed.
        requestJob?.cancel()
        logoutJob?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedData) {
        // Tags -1 and 1 both refresh the header; any other tag is ignored.
        when (event.tag) {
            -1 -> refreshUserInfo()
            1 -> refreshUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The ranges are inclusive and checked top to bottom; 1, 0 and negative days fall to the else
     * slogan. For example, 45 days matches 31..60, and 351 or more matches the last range.
     */
    fun getSloganByDays(days: Int): String {
        return when(days) {
            in 2..10 -> "一日一钱，十日十钱，坚持记账的第${days}天"
            in 11..30 -> "水滴石穿，绳锯木断，坚持记账的第${days}天"
            in 31..60 -> "做一个自由又自律的人，坚持记账的第${days}天"
            in 61..100 -> "耐心和恒心总会得到报酬的，坚持记账的第${days}天"
            in 101..150 -> "毅力是永久的享受，坚持记账的第${days}天"
            in 151..200 -> "路漫漫其修远兮，坚持记账的第${days}天"
            in 201..300 -> "你若盛开，蝴蝶自来，坚持记账的第${days}天"
            in 301..350 -> "梅花香自苦寒来，坚持记账的第${days}天"
            in 351..Int.MAX_VALUE -> "积少成多积微成着，坚持记账的第${days}天"
            else -> "万事开头难，坚持记账的第${days}天"
        }
    }

    fun refreshUserInfo() {
        val phone = SpUtils.get("phone")
        // Login state is judged only from the stored phone value; null or empty counts as logged
        // out, which hides both account rows and shows the default avatar.
        if (phone.isNullOrEmpty()) {
            // 未登录
            findViewById<TextView>(R.id.tv_login_tip).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_exit_login).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.tv_logout_account).visibility = View.GONE

            findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_avatar)
            findViewById<TextView>(R.id.tv_name).text = "登录账号"
        } else {
            val loginInfo = UserSession.getInstance().loginInfo
            // If a phone is stored but loginInfo is null, nothing on screen is changed.
            loginInfo?.let {
                // The phone number is shown first and then replaced by the nickname whenever the
                // nickname is non-null, even if it is empty.
                findViewById<TextView>(R.id.tv_name).text = it.phoneNumber
                if (it.nickname != null)
                    findViewById<TextView>(R.id.tv_name).text = it.nickname
                if (it.headPicture != null && it.headPicture!!.isNotEmpty()) {
                    // 圆角头像，四角都不排除
                    val transform = RoundedCornerTransform(this, dpToPx(90))
                    transform.setExcludedCorners(false, false, false, false)
                    Glide.with(this)
                        .load(it.headPicture)
                        .transform(transform)
                        .placeholder(R.mipmap.ic_avatar)
                        .error(R.mipmap.ic_avatar)
                        .into(findViewById<ImageView>(R.id.iv_head))
                }
                else findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_avatar)

                findViewById<TextView>(R.id.tv_exit_login).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.tv_logout_account).visibility = View.VISIBLE

                // When logged in, the login tip line is reused for the streak slogan, based on the
                // active day count.
                findViewById<TextView>(R.id.tv_login_tip).text = getSloganByDays(it.getActiveDayCnt())
            }
        }
    }
    fun showLogoutDialog() {
        if (logoutDialog == null)
            logoutDialog = LogoutDialog(this@MyProfileActivity, 1)

        // Reassigned on every call, so the listener always captures the current activity.
        logoutDialog?.confirmListener = object : LogoutDialog.OnConfirmListener {
            override fun onClick() {
                // The unregister request runs only when the network is available; otherwise the
                // user is told the connection failed.
                if (NetworkUtils.isNetworkAvailable()) {
                    MobclickAgent.onEvent(this@MyProfileActivity, "logoutAccount")
                    // The token stored under "token" is passed on to UnregisterAccountCoroutine.
                    val token = KeyValueStore.get().getString("token", "")
                    // The new scope is not tied to the activity lifecycle, which is why the job is
                    // stored and cancelled in onDestroy.
                    logoutJob = CoroutineScope(Dispatchers.Main).launch(
                        block = { UnregisterAccountCoroutine(token, this@MyProfileActivity).run() }
                    )
                } else {
                    // Dismisses any progress dialog still showing before the failure toast.
                    dismissProgressDialog()
                    showToast("网络连接失败")
                }
            }
        }
        logoutDialog?.show()
    }

    override fun initData() {}

    /**
     * The layout that supplies every view id looked up in initView and refreshUserInfo.
     */
    override fun setLayoutId(): Int = R.layout.activity_my_profile

}
