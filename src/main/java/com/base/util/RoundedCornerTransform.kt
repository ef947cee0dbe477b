/*
 * Paints the source bitmap, through a clamped shader, onto a pooled bitmap of the same size,
 * clipped to a rounded rectangle whose excluded corners get radius zero. The radius and the flags
 * also go into the disk cache key, so images cut with different settings are cached apart.
 */
package com.base.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A Glide transformation that rounds an image's corners by [radius] pixels; corners passed to
 * [setExcludedCorners] stay square.
 */
class RoundedCornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    // Clockwise from the top left, as Path takes the radii.
    private var excluded = BooleanArray(4)

    fun setExcludedCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        // Stored clockwise, so left bottom goes last, after right bottom, matching Path's radii
        // order.
        excluded = booleanArrayOf(leftTop, rightTop, rightBottom, leftBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Each corner takes two radii, x then y, so it / 2 picks the corner: radius 12 with only
        // leftTop excluded gives 0,0,12,12,12,12,12,12.
        val radii = FloatArray(8) { if (excluded[it / 2]) 0f else radius }
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        Canvas(bitmap).drawPath(path, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornerTransform$radius${excluded.contentToString()}".toByteArray())
    }
}
