/*
 * Lets this package reach the common NetworkUtils by its plain name.
 */
package app.utils.common

typealias NetworkUtils = app.common.utils.NetworkUtils
