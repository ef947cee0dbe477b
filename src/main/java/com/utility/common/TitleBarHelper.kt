package com.utility.common

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object TitleBarHelper {
    fun setTitlePadding(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
}
