/*
 * Session checks for the passcode and for expired-token replies, plus the jump to the login
 * screen, mostly passing straight to shared user helpers.
 */
package common.helper.core

import android.app.Activity
import app.common.utils.KeyValueStore
import app.user.common.goLogin
import app.user.common.isLoggedIn
import app.user.common.isTokenExpired

/** A passcode is set for the signed-in user. */
fun isPasscodeEnabled() = isLoggedIn() && KeyValueStore.getInstance().getString("pass").isNotEmpty()

/**
 * Gives the shared expiry check's answer for a reply's code and message.
 */
fun isTokenError(code: Int, message: String?) = isTokenExpired(code, message)

fun navigateToLogin(activity: Activity) = goLogin(activity)
