package common.view.helper

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object BillLayoutHelper {
    val instance get() = this

    fun applyTitleStyle(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
    fun applyStatusBarMode(activity: Activity, light: Boolean) = StatusBarUtils.setLightMode(activity, light)
}
