/*
 * Lets this package reach the common DateUtils by its plain name.
 */
package app.utils.core

typealias DateUtils = app.common.utils.DateUtils
