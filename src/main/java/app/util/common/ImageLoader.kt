package app.util.common

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object ImageLoader {
    fun applyTo(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
}
