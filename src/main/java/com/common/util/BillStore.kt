package com.common.util

/**
 * The signed-in user, as the profile screen reads it.
 */
object BillStore {
    fun get() = this

    fun getLoginInfo() = app.user.common.UserSession.getInstance().loginInfo
}
