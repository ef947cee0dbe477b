/*
 * Lets this package reach the common SpUtils under the name UserPrefs.
 */
package app.utils.common

typealias UserPrefs = app.common.utils.SpUtils
