package com.common.util.tools

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

/**
 * The camera screen's picture turns.
 */
object CommonUtil {
    /** The clockwise turn in degrees that the picture's EXIF asks for. */
    fun getExifRotation(path: String?): Int = ExifInterface(path!!).rotationDegrees

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
}
