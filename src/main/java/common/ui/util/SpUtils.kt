/*
 * Makes app.common.utils.SpUtils available in this package under the name SpUtils.
 */
package common.ui.util

typealias SpUtils = app.common.utils.SpUtils
