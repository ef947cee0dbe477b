/*
 * Gives UserSession, the signed-in user while the app runs, this package's name.
 */
package app.utils.common

typealias AccountManager = app.user.common.UserSession
