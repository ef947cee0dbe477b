package lib.imaging.loader.request.transition

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/**
 * Glide's cross fade between the placeholder and the image.
 */
class CrossFadeFactory(duration: Int, isCrossFadeEnabled: Boolean) : DrawableCrossFadeFactory(duration, isCrossFadeEnabled)
