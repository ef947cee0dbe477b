/*
 * Exposes the shared UserSession instance as LoginManager.instance.
 */
package core.app.helper

object LoginManager {
    val instance get() = app.user.common.UserSession.getInstance()
}
