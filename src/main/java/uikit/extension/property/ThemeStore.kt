package uikit.extension.property

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A view's background, as the logout screen sets it.
 */
object ThemeStore {
    fun setBackground(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}
