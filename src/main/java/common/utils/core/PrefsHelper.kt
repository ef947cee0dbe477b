/*
 * Makes app.common.utils.SpUtils available in this package under the name PrefsHelper.
 */
package common.utils.core

typealias PrefsHelper = app.common.utils.SpUtils
