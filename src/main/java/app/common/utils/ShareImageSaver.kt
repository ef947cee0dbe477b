package app.common.utils

import android.content.Context
import java.io.File

/**
 * The app's folder in the device's shared storage, for saved pictures and exports.
 */
object ShareImageSaver {
    @JvmStatic
    fun getSaveDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    @JvmStatic
    fun getShareDir(context: Context): File = getSaveDir(context)
}
