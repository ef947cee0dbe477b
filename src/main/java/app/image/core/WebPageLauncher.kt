package app.image.core

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Shows a drawn bitmap in an image view, as the share screen calls it.
 */
object WebPageLauncher {
    fun newBuilder(context: Context) = Builder()

    class Builder {
        private var bitmap: Bitmap? = null

        fun prepare() = this

        fun setBitmap(bitmap: Bitmap?) = apply { this.bitmap = bitmap }

        fun into(view: ImageView) = view.setImageBitmap(bitmap)
    }
}
