/*
 * Lets this package reach the common NetworkUtils as NetworkHelper.
 */
package base.util.core

typealias NetworkHelper = app.common.utils.NetworkUtils
