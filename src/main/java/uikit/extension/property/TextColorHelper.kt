package uikit.extension.property

import android.widget.TextView

/**
 * A text's colour, as the logout screen sets it.
 */
object TextColorHelper {
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
