package app.common.graphics.transform

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * A Glide bitmap transformation that the rounded image view applies after its center crop.
 */
abstract class WebPageLauncher : BitmapTransformation()
