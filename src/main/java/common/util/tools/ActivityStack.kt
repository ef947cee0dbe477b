/*
 * Tracks open activities through the lifecycle callbacks. Each created activity goes into a list
 * and is removed again when it is destroyed, so finishAll reaches every activity still listed.
 * There is one shared instance, returned by instance().
 */
package common.util.tools

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The open screens, so that all of them can be closed at once.
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun finishAll() {
        // Works on a copy of the list, because finishing can lead to onActivityDestroyed, which
        // removes entries from the list being walked.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val stack = ActivityStack()

        @JvmStatic
        fun instance() = stack
    }
}
