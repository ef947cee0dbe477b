package app.common.core

import android.view.View
import app.common.utils.ViewClickBinder

/**
 * Single-click binding, as this screen calls it.
 */
object ClickUtil {
    interface OnEventClickListener : ViewClickBinder.OnEventClickListener

    fun setOnClick(view: View?, listener: OnEventClickListener) = ViewClickBinder.bind(view, listener)
}
