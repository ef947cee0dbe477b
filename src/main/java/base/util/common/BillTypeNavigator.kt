package base.util.common

import app.common.utils.StatusBarUtils

/**
 * Sizes of the bill rows.
 */
object BillTypeNavigator {
    fun dp(dp: Float) = StatusBarUtils.dp2px(dp)
}
