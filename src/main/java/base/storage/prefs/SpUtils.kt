/*
 * Lets this package reach the common SpUtils by its plain name.
 */
package base.storage.prefs

typealias SpUtils = app.common.utils.SpUtils
