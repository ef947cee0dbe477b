package core.utils.helper

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object ZfbLayoutHelper {
    fun bindTo(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
    fun init(activity: Activity) = StatusBarUtils.setLightMode(activity, true)
}
