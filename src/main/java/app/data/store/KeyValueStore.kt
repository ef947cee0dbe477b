/*
 * Exposes KeyValueStore to this package under the same name and file.
 */
package app.data.store

typealias KeyValueStore = app.common.utils.KeyValueStore
