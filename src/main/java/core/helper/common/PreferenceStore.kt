/*
 * Makes app.common.utils.SpUtils available in this package under the name PreferenceStore.
 */
package core.helper.common

typealias PreferenceStore = app.common.utils.SpUtils
