package widget.common.common

import android.view.View

/**
 * View setters as the bill list calls them.
 */
object TextColorHelper {
    /** Shows [res] as the background of [view]. */
    fun setIconRes(view: View, res: Int) = view.setBackgroundResource(res)
}
