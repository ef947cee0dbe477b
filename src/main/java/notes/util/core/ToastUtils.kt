/*
 * Makes app.common.utils.ToastUtils available in this package under the name ToastUtils.
 */
package notes.util.core

typealias ToastUtils = app.common.utils.ToastUtils
