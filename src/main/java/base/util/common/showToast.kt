/*
 * Shows a short toast from any thread through the common ToastUtils.
 */
package base.util.common

fun showToast(message: String?) = app.common.utils.ToastUtils.show(message)
