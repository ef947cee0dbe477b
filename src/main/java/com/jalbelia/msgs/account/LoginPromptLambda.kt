/*
 * Invoking this asks the hosting activity to run checkLogin with argument 1.
 */
package com.jalbelia.msgs.account

import app.user.common.checkLogin

class LoginPromptLambda(private val homeFragment: HomeFragment) : (() -> Unit) {

    override fun invoke() = showLoginPrompt()

    fun showLoginPrompt() {
        homeFragment.requireActivity().checkLogin(1)
    }
}
