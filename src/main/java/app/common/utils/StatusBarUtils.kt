package app.common.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/**
 * Lets a screen draw under a transparent status bar, with its top bar padded below it.
 */
object StatusBarUtils {
    @JvmStatic
    fun initTop(activity: Activity, top: View?) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
        top?.setPadding(top.paddingLeft, top.paddingTop + statusBarHeight(activity), top.paddingRight, top.paddingBottom)
    }

    @JvmStatic
    fun applyDynamicStatusBarMargin(activity: Activity, top: View?) = initTop(activity, top)

    /** Dark status bar icons for a light screen when [light] is true. */
    @JvmStatic
    fun setLightMode(activity: Activity, light: Boolean) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }

    private fun statusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
