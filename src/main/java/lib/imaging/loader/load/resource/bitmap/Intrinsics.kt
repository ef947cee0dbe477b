package lib.imaging.loader.load.resource.bitmap

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Glide's center crop.
 */
class Intrinsics : CenterCrop()
