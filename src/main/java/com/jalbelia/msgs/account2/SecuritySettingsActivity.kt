/*
 * Lets the user manage a privacy password switch, a fingerprint switch and a secure phone number,
 * backed by a server user-info call and local Prefs. initView wires the listeners and initData
 * calls RefreshUser, which fetches secureMobile and privacyPassword, updates the views and stores
 * the "pass" preference. EventBus TaggedData events either refresh from the server or reset the
 * fingerprint state. Setting a Switch from code fires its listener again, so canToggle and
 * handEnabled are cleared just before such writes and the listener ignores that one callback. The
 * fingerprint choice lives in the "isHand" preference, and the switch is re-synced from it after
 * each fetch.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.repository.LoginRepository
import app.ext.common.isUnauthorized
import app.ext.common.logout
import app.ext.common.showToast
import app.ui.dialog.PhoneVerifyDialog
import app.util.common.NetworkChecker
import app.util.common.Prefs
import app.util.common.TopBarHelper
import com.jalbelia.msgs.base.BaseActivity2
import com.ixnotro.tyjw.TaggedData
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SecuritySettingsActivity : BaseActivity2() {
    /**
     * Set by RefreshUser from whether secureMobile is empty; decides whether the privacy switch
     * opens PasscodeActivity or asks for a phone first.
     */
    var hasPhone = false
    // When false, the next change of the privacy switch was made from code and is skipped
    var canToggle = true
    // When false, the next change of the fingerprint switch was made from code and is skipped
    var handEnabled = true
    /**
     * Last privacy password from the server, mirrored into the "pass" preference.
     */
    var privacyPassword = ""
    var secureMobile = ""
    /**
     * Reused by the privacy switch when already showing, but replaced on every phone-row click.
     */
    var dialog: PhoneVerifyDialog? = null
    /**
     * Kept so onDestroy can cancel an in-flight fetch before the views go away.
     */
    var userJob: Job? = null
    override fun setLayoutId() = R.layout.activity_security_settings
    override fun initView(savedInstanceState: Bundle?) {
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this)
        TopBarHelper.bind(this, findViewById<ConstraintLayout>(R.id.rl_top))
        TopBarHelper.setEnabled(this, false)
        findViewById<ImageView>(R.id.iv_back).onClick { finish() }
        val mgr = getSystemService(FingerprintManager::class.java)
        findViewById<Switch>(R.id.sw_privacy).onCheckedChange { v, isChecked ->
            if (canToggle) {
                if (hasPhone) {
                    // The extra carries the switch state before the user's tap, e.g. turning it on
                    // sends false.
                    startActivity(
                        Intent(
                            this@SecuritySettingsActivity,
                            PasscodeActivity::class.java
                        ).putExtra("isChecked", !isChecked)
                    )
                    // Any next change to this switch, whether from code or from the user, is
                    // swallowed once.
                    canToggle = false
                } else {
                    if (dialog == null || !dialog!!.isShowing) {
                        dialog = PhoneVerifyDialog(
                            this@SecuritySettingsActivity,
                            "请先设置安全手机，以便忘记隐私密码时可进行重置",
                            ""
                        )
                    }
                    dialog?.show()
                    canToggle = false
                    // Example: user turns it on without a phone, so isChecked is true; this write
                    // reverts it to off, the listener fires again, sees canToggle false and just
                    // resets it to true.
                    findViewById<Switch>(R.id.sw_privacy).isChecked = false
                }
            } else {
                canToggle = true
            }
        }
        findViewById<Switch>(R.id.sw_hand).onCheckedChange { v, isChecked ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (handEnabled) {
                    // Rejections are checked in order: no manager, no hardware, no enrolled
                    // fingerprint, privacy switch off. The last two apply only when switching on.
                    // Each reverts the switch with handEnabled cleared, so the reverting callback
                    // is ignored.
                    if (mgr == null) {
                        showToast("该设备暂不支持指纹功能")
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                        handEnabled = false
                        return@onCheckedChange
                    }
                    if (!mgr.isHardwareDetected) {
                        showToast("该设备暂不支持指纹功能")
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                        handEnabled = false
                        return@onCheckedChange
                    }
                    if (isChecked && !mgr.hasEnrolledFingerprints()) {
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                        handEnabled = false
                        showToast("请先给此设备添加指纹")
                        return@onCheckedChange
                    }
                    if (isChecked && !findViewById<Switch>(R.id.sw_privacy).isChecked) {
                        handEnabled = false
                        findViewById<Switch>(R.id.sw_hand).isChecked = false
                        showToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                        return@onCheckedChange
                    }
                    // Reached only when no check rejected the change.
                    Prefs.get().put("isHand", isChecked)
                } else {
                    handEnabled = true
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_phone).onClick {
            if (hasPhone) {
                // Both branches build a fresh dialog with the current secureMobile, so it is not
                // yet showing and the check below lets it show.
                dialog = PhoneVerifyDialog(
                    this@SecuritySettingsActivity,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    secureMobile
                )
                if (dialog == null || !dialog!!.isShowing) dialog?.show()
            } else {
                dialog = PhoneVerifyDialog(
                    this@SecuritySettingsActivity,
                    "安全手机用于忘记隐私密码时可进行重置操作",
                    secureMobile
                )
                if (dialog == null || !dialog!!.isShowing) dialog?.show()
            }
        }
    }


    override fun initData() {
        RefreshUser()
        val mgr = getSystemService(FingerprintManager::class.java)

    }

    /**
     * Cancelling userJob stops RefreshUser's coroutine from touching views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        userJob?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: TaggedData) {
        when (s.tag) {
            // Tag 1 refetches; tag 2 clears the stored password and turns fingerprint off; tag 3
            // re-syncs the fingerprint switch from Prefs.
            1 -> RefreshUser()
            2 -> {
                privacyPassword = ""
                canToggle = true
                // Skip the listener only if the switch is actually on: if checked, setting false
                // fires it once and it restores handEnabled; if already off, nothing fires and
                // handEnabled stays true.
                handEnabled = !findViewById<Switch>(R.id.sw_hand).isChecked
                findViewById<Switch>(R.id.sw_hand).isChecked = false
                Prefs.get().put("pass", privacyPassword)
                Prefs.get().put("isHand", false)

            }
            3 -> {
                // Same guard as in RefreshUser: handEnabled is false only when the write below
                // really changes the switch.
                if (findViewById<Switch>(R.id.sw_hand).isChecked == Prefs.get()
                        .get("isHand", false) as Boolean
                ) handEnabled = true else {
                    handEnabled = false
                }
                findViewById<Switch>(R.id.sw_hand).isChecked =
                    Prefs.get().get("isHand", false) as Boolean

            }

        }
    }

    fun RefreshUser() {
        showProgressDialog(R.string.loading)
        // Without a network no job is launched, so the fingerprint switch is not re-synced here.
        if (NetworkChecker.isConnected()) {
            userJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val res = LoginRepository(1).userInfo().await()
                    dismissProgressDialog()
                    // Only a 200 with non-null data updates the password state; an empty
                    // secureMobile is shown as unset.
                    if (res.code == 200) {
                        val data = res.data
                        if (data != null) {
                            if (TextUtils.isEmpty(data.secureMobile)) {
                                hasPhone = false
                                findViewById<TextView>(R.id.tv_phone).text = "未设置"
                            } else {
                                hasPhone = true
                                findViewById<TextView>(R.id.tv_phone).text = data.secureMobile
                            }
                            // Skip the listener only if setting the switch below really changes it
                            canToggle = findViewById<Switch>(R.id.sw_privacy).isChecked ==
                                !TextUtils.isEmpty(data.privacyPassword)
                            findViewById<Switch>(R.id.sw_privacy).isChecked =
                                !TextUtils.isEmpty(data.privacyPassword)
                            privacyPassword = data.privacyPassword
                            Prefs.get().put("pass", privacyPassword)
                            secureMobile = data.secureMobile
                        } else {
                            hasPhone = false
                            findViewById<TextView>(R.id.tv_phone).text = "未设置"
                        }

                    } else {
                        if (isUnauthorized(res.code, res.message)) {
                            logout(this@SecuritySettingsActivity)
                        } else {
                            showToast(res.message)
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so a cancel from onDestroy is not caught by the generic handler and
                    // shown as a toast.
                    throw e
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showToast(e.toString())
                }
                // Runs after success or a caught error, bringing the fingerprint switch back to
                // the stored "isHand" value without saving it again.
                if (findViewById<Switch>(R.id.sw_hand).isChecked == Prefs.get()
                        .get("isHand", false) as Boolean
                ) handEnabled = true else {
                    handEnabled = false
                }
                findViewById<Switch>(R.id.sw_hand).isChecked =
                    Prefs.get().get("isHand", false) as Boolean
            }

        } else {
            dismissProgressDialog()
            showToast("网络连接失败")
        }

    }
}
