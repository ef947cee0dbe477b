package core.utils.helper

import android.view.View
import app.common.utils.ViewClickBinder

/**
 * Single-click binding, as this screen calls it.
 */
object ClickUtils {
    interface OnSingleClickListener : ViewClickBinder.OnEventClickListener

    fun singleClick(view: View?, listener: OnSingleClickListener) = ViewClickBinder.bind(view, listener)
}
