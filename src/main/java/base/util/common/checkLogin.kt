/*
 * Returns true when signed in; otherwise opens sign-in with fromTag and returns false.
 */
package base.util.common

import android.app.Activity
import app.user.common.checkLogin

fun checkLogin(activity: Activity, fromTag: Int) = activity.checkLogin(fromTag)
