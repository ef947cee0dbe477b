/*
 * Stores the time of the last accepted tap in the view's own tag, so each view keeps its own 500
 * ms window. Both listener overloads end in the lambda version.
 */
package app.common.utils

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that ignore a second tap on the same view within half a second.
 */
object ViewClickBinder {
    interface OnEventClickListener {
        fun onEventClick()
    }

    @JvmStatic
    fun bind(view: View?, listener: OnEventClickListener) = bind(view) { listener.onEventClick() }

    @JvmStatic
    fun bindViewEvent(view: View?, listener: OnEventClickListener) = bind(view, listener)

    @JvmStatic
    fun bind(view: View?, action: () -> Unit) {
        // Setting a listener replaces any earlier one on the view, and a null view is skipped.
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Any other value under this tag key counts as no earlier tap.
            val last = it.getTag(R_TAG) as? Long
            // Example: after a tap is accepted at 1000 ms, a tap at 1400 is dropped and one at
            // 1500 runs. Dropped taps do not move the window.
            if (last == null || now - last >= 500) {
                it.setTag(R_TAG, now)
                action()
            }
        }
    }

    /**
     * setTag with a key requires a resource id, hence the id resource.
     */
    private val R_TAG = com.xd.account.enjoycarving.R.id.tag_last_click
}
