/*
 * Makes app.common.utils.KeyValueStore available in this package under the name AppPreferences.
 */
package common.utils.core

typealias AppPreferences = app.common.utils.KeyValueStore
