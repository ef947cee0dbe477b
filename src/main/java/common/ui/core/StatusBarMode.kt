package common.ui.core

import android.app.Activity
import app.common.utils.StatusBarUtils

/**
 * The status bar look of a screen: light mode gives dark icons. Set the mode, then [apply].
 */
class StatusBarMode private constructor(private val activity: Activity) {
    private var light = false

    fun setLightMode(light: Boolean) {
        this.light = light
    }

    fun apply() = StatusBarUtils.setLightMode(activity, light)

    companion object {
        @JvmStatic
        fun getInstance(activity: Activity) = StatusBarMode(activity)
    }
}
