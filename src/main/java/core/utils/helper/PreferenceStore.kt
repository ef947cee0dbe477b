/*
 * Makes app.common.utils.SpUtils available in this package under the name PreferenceStore.
 */
package core.utils.helper

typealias PreferenceStore = app.common.utils.SpUtils
