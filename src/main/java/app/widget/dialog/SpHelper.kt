/*
 * Gives KeyValueStore, the app's key-value storage, this package's name.
 */
package app.widget.dialog

typealias SpHelper = app.common.utils.KeyValueStore
