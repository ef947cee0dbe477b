/*
 * Shows short toasts from any thread, reached here as ToastUtils.
 */
package app.utils.core

typealias ToastUtils = app.common.utils.ToastUtils
