package app.util.common

import android.view.View
import app.common.utils.ViewClickBinder

/**
 * Single-click binding, as this screen calls it.
 */
object ViewClickBinder {
    abstract class OnEventClickListener : ViewClickBinder.OnEventClickListener

    fun setOnEventClick(view: View?, listener: OnEventClickListener) = ViewClickBinder.bind(view, listener)
}
