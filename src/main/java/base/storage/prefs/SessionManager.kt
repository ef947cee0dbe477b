/*
 * Gives UserSession, the signed-in user while the app runs, this name.
 */
package base.storage.prefs

typealias SessionManager = app.user.common.UserSession
