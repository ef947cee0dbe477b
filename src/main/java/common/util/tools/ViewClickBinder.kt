package common.util.tools

import android.view.View
import app.common.utils.ViewClickBinder

/**
 * Single-click binding, as this screen calls it.
 */
object ViewClickBinder {
    interface OnEventClickListener : ViewClickBinder.OnEventClickListener

    fun bind(view: View?, listener: OnEventClickListener) = ViewClickBinder.bind(view, listener)
}
