package lib.imaging.loader.load.resource.drawable

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import lib.imaging.loader.request.transition.CrossFadeFactory

/**
 * Glide's drawable transitions.
 */
object TransitionOptions {
    @JvmStatic
    fun withCrossFade(factory: CrossFadeFactory): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade(factory)
}
