/*
 * A top-level shortcut that shows a message through the shared toast helper.
 */
package common.helper.core

fun showToast(message: String?) = app.common.utils.ToastUtils.show(message)
