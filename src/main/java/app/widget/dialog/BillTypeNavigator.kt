package app.widget.dialog

import app.common.utils.StatusBarUtils

/**
 * Sizes of the reminder list.
 */
object BillTypeNavigator {
    fun dp(dp: Float) = StatusBarUtils.dp2px(dp)
}
