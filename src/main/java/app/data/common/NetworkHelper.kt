/*
 * NetworkHelper is NetworkUtils here; all its checks report the device's active connection.
 */
package app.data.common

typealias NetworkHelper = app.common.utils.NetworkUtils
