package app.base.util

import common.util.tools.ActivityStack

/**
 * Closes the app: every open screen is finished.
 */
object AppExitManager {
    fun getInstance() = this

    fun exitApp() = ActivityStack.instance().finishAll()
}
