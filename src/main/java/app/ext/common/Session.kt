/*
 * Session checks under other names: the token-expiry test, and ending the session with a return to
 * sign-in.
 */
package app.ext.common

import android.app.Activity
import app.user.common.goLogin
import app.user.common.isTokenExpired

fun isUnauthorized(code: Int, message: String?) = isTokenExpired(code, message)

fun logout(activity: Activity) = goLogin(activity)
