/*
 * Converts dp to whole pixels, rounding half up, with the system display density.
 */
package app.utils.common

fun dp2px(dp: Float): Int = app.common.utils.StatusBarUtils.dp2px(dp)
