/*
 * Shows a short toast and posts to the main thread when called from elsewhere.
 */
package app.common.dialog

fun showToast(message: String?) = app.common.utils.ToastUtils.show(message)
