/*
 * Asks the common NetworkUtils whether the network is available now.
 */
package base.util.common

fun isNetworkAvailable() = app.common.utils.NetworkUtils.isNetworkAvailable()
