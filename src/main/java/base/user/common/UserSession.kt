/*
 * Reports whether a session exists, that is, whether a non-empty token is stored.
 */
package base.user.common

object UserSession {
    fun isLoggedIn() = app.user.common.isLoggedIn()
}
