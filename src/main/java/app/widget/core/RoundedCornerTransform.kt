package app.widget.core

import android.content.Context

/**
 * The rounded-corner transformation, as the share screen calls it: [setCorners] names the corners
 * left square.
 */
class RoundedCornerTransform(context: Context, radius: Float) {
    val transform = com.base.util.RoundedCornerTransform(context, radius)

    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) =
        transform.setExcludedCorners(leftTop, rightTop, leftBottom, rightBottom)
}
