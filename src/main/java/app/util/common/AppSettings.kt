/*
 * AppSettings is KeyValueStore, which reads the same preferences file as every other alias.
 */
package app.util.common

typealias AppSettings = app.common.utils.KeyValueStore
