/*
 * Exposes NetworkUtils to this package under the same name.
 */
package app.net.utils

typealias NetworkUtils = app.common.utils.NetworkUtils
