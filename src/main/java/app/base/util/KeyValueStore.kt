/*
 * Makes the shared KeyValueStore class usable from this package under the same name.
 */
package app.base.util

typealias KeyValueStore = app.common.utils.KeyValueStore
