package app.common.graphics.transform

import com.bumptech.glide.load.resource.bitmap.Rotate

/**
 * Glide's rotation of the image by [degrees].
 */
class LoginRepository(degrees: Int) : Rotate(degrees)
