/*
 * NetworkChecker is NetworkUtils, which reports the device's active connection.
 */
package app.util.common

typealias NetworkChecker = app.common.utils.NetworkUtils
