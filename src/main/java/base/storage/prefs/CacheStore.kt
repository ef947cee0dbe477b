/*
 * Gives KeyValueStore, where tokens, bills and books are kept, this name.
 */
package base.storage.prefs

typealias CacheStore = app.common.utils.KeyValueStore
