/*
 * Gives UserSession, the signed-in user while the app runs, this name.
 */
package base.util.core

typealias SessionManager = app.user.common.UserSession
