package app.login.state

/**
 * Signing out forgets the user's details.
 */
object LoginState {
    fun setLoggedIn(loggedIn: Boolean) {
        if (!loggedIn) app.user.common.UserSession.getInstance().clear()
    }
}
