// Stand-in for the umeng analytics agent: its jar fails bytecode verification on the JVM that
// hosts the app, and no event leaves the device here.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {}
}
