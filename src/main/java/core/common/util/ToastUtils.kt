/*
 * Makes app.common.utils.ToastUtils available in this package under the name ToastUtils.
 */
package core.common.util

typealias ToastUtils = app.common.utils.ToastUtils
