/*
 * Exposes NetworkUtils to this package under the same name.
 */
package app.util

typealias NetworkUtils = app.common.utils.NetworkUtils
