/*
 * Reports whether a network is available, read from NetworkUtils.isNetworkAvailable each time.
 */
package core.utils.helper

object NetworkChecker {
    val isNetworkOk get() = app.common.utils.NetworkUtils.isNetworkAvailable()
}
