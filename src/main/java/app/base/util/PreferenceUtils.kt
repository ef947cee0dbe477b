/*
 * PreferenceUtils is the SpUtils object under another name, with the same static key-value calls.
 */
package app.base.util

typealias PreferenceUtils = app.common.utils.SpUtils
