/*
 * Lets this package reach the common SpUtils as PreferenceUtil.
 */
package base.util.core

typealias PreferenceUtil = app.common.utils.SpUtils
