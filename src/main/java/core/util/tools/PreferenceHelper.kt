/*
 * Makes app.common.utils.KeyValueStore available in this package under the name PreferenceHelper.
 */
package core.util.tools

typealias PreferenceHelper = app.common.utils.KeyValueStore
