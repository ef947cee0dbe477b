/*
 * Makes app.common.utils.NetworkUtils available in this package under the name NetworkUtils.
 */
package core.helper.common

typealias NetworkUtils = app.common.utils.NetworkUtils
