package app.common.dialog

import android.app.Activity

/**
 * Runs an action on the screen's thread.
 */
object BillTypeNavigator {
    fun runOnActivity(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)
}
