/*
 * Lets this package reach the common DateUtils by its plain name.
 */
package app.utils.common

typealias DateUtils = app.common.utils.DateUtils
