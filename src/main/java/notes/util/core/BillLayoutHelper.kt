package notes.util.core

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object BillLayoutHelper {
    fun bind(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
    fun attach(activity: Activity) = StatusBarUtils.setLightMode(activity, true)
}
