/*
 * Gives KeyValueStore, where tokens, bills and books are kept, this name.
 */
package base.util.core

typealias KeyValueStore = app.common.utils.KeyValueStore
