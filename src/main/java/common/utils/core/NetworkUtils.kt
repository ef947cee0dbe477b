/*
 * Makes app.common.utils.NetworkUtils available in this package under the name NetworkUtils.
 */
package common.utils.core

typealias NetworkUtils = app.common.utils.NetworkUtils
