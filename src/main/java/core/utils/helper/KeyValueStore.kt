/*
 * Makes app.common.utils.KeyValueStore available in this package under the name KeyValueStore.
 */
package core.utils.helper

typealias KeyValueStore = app.common.utils.KeyValueStore
