/*
 * Shows whether the app may post notifications, and sends the user to the system's per-app
 * notification settings when it may not. initView, openNotificationSettings and refreshStatusText
 * each re-read the app-wide switch and, on Android O and later, the "Notifa" channel, storing the
 * results in notificationsEnabled and channelEnabled. The button reads 已开启 and is disabled only
 * when every checked switch is on; otherwise it reads 去开启 and opens settings. onResume refreshes
 * the label, so changes made in system settings show once the user returns.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import com.common.utils.LayoutHelper
import com.common.utils.NotificationUtils
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R

import kotlinx.android.synthetic.main.activity_notification_settings.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class NotificationSettingsActivity : BaseActivity2() {

    /**
     * Snapshot of the app-wide switch, overwritten on every check rather than kept live.
     */
    var notificationsEnabled: Boolean = false
    /**
     * Snapshot of the "Notifa" channel; only written on O and later, so below O it stays false and
     * is never read.
     */
    var channelEnabled: Boolean = false
    /**
     * Request code used when launching the settings screen.
     */
    val requestCode = 1

    override fun setLayoutId(): Int = R.layout.activity_notification_settings

    override fun initData() {


        iv_back.onClick {
            finish()
        }

        tv_go.onClick {
            openNotificationSettings()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.applyLayout(this, rl_top)

        notificationsEnabled = NotificationUtils.areEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a disabled channel blocks its notifications even while the app switch
            // is on, so both must be on to count as enabled.
            channelEnabled = NotificationUtils.isChannelEnabled(this, "Notifa")
            val section = channelEnabled
            // For example, app switch on but channel off gives 去开启 with the button tappable.
            if (notificationsEnabled && section) {
                tv_go.text = "已开启"
                tv_go.isEnabled = false
            } else {
                tv_go.text = "去开启"
                tv_go.isEnabled = true
            }
        } else {
            if (notificationsEnabled) {
                tv_go.text = "已开启"
                tv_go.isEnabled = false
            } else {
                tv_go.text = "去开启"
                tv_go.isEnabled = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads both switches each time the screen comes back, so the text and whether the
        // button can be tapped follow any change made in system settings.
        refreshStatusText()
    }

    /**
     * 打开通知权限设置页面
     */
    fun openNotificationSettings() {
        notificationsEnabled = NotificationUtils.areEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationUtils.isChannelEnabled(this, "Notifa")
            val section = channelEnabled
            // Either switch off opens settings; when both are on a tap does nothing, though the
            // button is disabled then anyway.
            if (!notificationsEnabled || !section) {
                // 通知总开关或通知渠道未开启则进入应用通知设置界面
                val intent = Intent()
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                startActivityForResult(intent, requestCode)
            }
        } else if (!notificationsEnabled) {
            // 如果通知总开关未开启则进入通知设置总界面
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Below O the package and uid go under plain string keys instead of EXTRA_APP_PACKAGE.
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 刷新状态显示文本
     */
    fun refreshStatusText() {
        notificationsEnabled = NotificationUtils.areEnabled(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelEnabled = NotificationUtils.isChannelEnabled(this, "Notifa")
            val section = channelEnabled
            if (notificationsEnabled && section) {
                tv_go.text = "已开启"
                tv_go.isEnabled = false
            } else {
                tv_go.text = "去开启"
                tv_go.isEnabled = true
            }
        } else {
            // The empty catch swallows any exception here, leaving the label as it was.
            try {
                if (notificationsEnabled) {
                    tv_go.text = "已开启"
                    tv_go.isEnabled = false
                } else {
                    tv_go.text = "去开启"
                    tv_go.isEnabled = true
                }
            } catch (ex: Exception) {
            }
        }
    }
}
