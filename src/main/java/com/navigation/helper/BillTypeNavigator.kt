package com.navigation.helper

import android.app.Activity
import android.view.ViewGroup
import app.common.utils.ToastUtils
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

/**
 * Helpers of the statistics tab.
 */
object BillTypeNavigator {
    fun isLoggedIn() = app.user.common.isLoggedIn()

    fun showPicker(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun attachFragment(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun showMessage(message: String?) = ToastUtils.show(message)
}
