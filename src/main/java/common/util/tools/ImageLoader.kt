package common.util.tools

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object ImageLoader {
    fun setupTitle(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
    fun setStatusBar(activity: Activity, light: Boolean) = StatusBarUtils.setLightMode(activity, light)
}
