/*
 * Shows a short toast through ToastUtils, from any thread.
 */
package app.ext.common

fun showToast(message: String?) = app.common.utils.ToastUtils.show(message)
