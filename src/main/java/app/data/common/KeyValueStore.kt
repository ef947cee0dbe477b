/*
 * Exposes KeyValueStore here under the same name, so it uses the same preferences file.
 */
package app.data.common

typealias KeyValueStore = app.common.utils.KeyValueStore
