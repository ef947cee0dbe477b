package com.jalbelia.msgs.account

import base.ui.core.BillTypeNavigator

class LoginPromptLambda(private val homeFragment: HomeFragment) : (() -> Unit) {

    override fun invoke() = showLoginPrompt()

    fun showLoginPrompt() {
        // requireActivity throws IllegalStateException if the fragment is detached.
        BillTypeNavigator.openLogin(homeFragment.requireActivity(), 1)
    }
}
