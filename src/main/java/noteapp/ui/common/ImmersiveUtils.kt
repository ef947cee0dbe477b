package noteapp.ui.common

import android.app.Activity
import android.view.View
import app.common.utils.StatusBarUtils

/**
 * The screen's top bar under the status bar, as this screen calls it.
 */
object ImmersiveUtils {
    fun setupImmersiveTopBar(activity: Activity, top: View?) = StatusBarUtils.initTop(activity, top)
    fun applyStatusBarTheme(activity: Activity) = StatusBarUtils.setLightMode(activity, true)
}
