package lib.imaging.loader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide's request manager, as the rounded image view calls it.
 */
class ImageLoader private constructor(private val manager: RequestManager) {

    fun load(resourceId: Int) = TextColorHelper(manager.load(resourceId))

    fun load(uri: String?) = TextColorHelper(manager.load(uri))

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(Glide.with(context))
    }
}
