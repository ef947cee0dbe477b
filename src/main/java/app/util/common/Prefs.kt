/*
 * Prefs is KeyValueStore under a shorter name, over the same file.
 */
package app.util.common

typealias Prefs = app.common.utils.KeyValueStore
