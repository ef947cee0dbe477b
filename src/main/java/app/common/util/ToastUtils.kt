/*
 * Lets the util package use ToastUtils under the same name without another import.
 */
package app.common.util

typealias ToastUtils = app.common.utils.ToastUtils
