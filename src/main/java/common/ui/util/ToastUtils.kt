/*
 * Makes app.common.utils.ToastUtils available in this package under the name ToastUtils.
 */
package common.ui.util

typealias ToastUtils = app.common.utils.ToastUtils
