/*
 * Makes app.common.utils.KeyValueStore available in this package under the name KeyValueStore.
 */
package core.store.common

typealias KeyValueStore = app.common.utils.KeyValueStore
