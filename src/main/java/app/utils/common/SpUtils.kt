/*
 * Gives KeyValueStore, where tokens, bills and books are kept, this name here.
 */
package app.utils.common

typealias SpUtils = app.common.utils.KeyValueStore
