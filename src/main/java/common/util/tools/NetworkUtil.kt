/*
 * Makes app.common.utils.NetworkUtils available in this package under the name NetworkUtil.
 */
package common.util.tools

typealias NetworkUtil = app.common.utils.NetworkUtils
