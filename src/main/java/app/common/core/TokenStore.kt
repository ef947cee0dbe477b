/*
 * TokenStore is KeyValueStore under another name; the session token is kept under its "token" key.
 */
package app.common.core

typealias TokenStore = app.common.utils.KeyValueStore
