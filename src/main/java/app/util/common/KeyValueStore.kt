/*
 * Exposes KeyValueStore to this package under the same name and file.
 */
package app.util.common

typealias KeyValueStore = app.common.utils.KeyValueStore
