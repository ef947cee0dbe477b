/*
 * Makes app.common.utils.KeyValueStore available in this package under the name KeyValueStore.
 */
package common.util.tools

typealias KeyValueStore = app.common.utils.KeyValueStore
