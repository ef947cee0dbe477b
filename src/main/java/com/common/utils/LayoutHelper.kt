package com.common.utils

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object LayoutHelper {
    fun applyLayout(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
}
