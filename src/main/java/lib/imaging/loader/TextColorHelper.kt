package lib.imaging.loader

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

/**
 * Glide's request for a drawable, as the rounded image view calls it.
 */
class TextColorHelper(request: RequestBuilder<Drawable>) : RequestBuilder<Drawable>(Drawable::class.java, request)
