package com.common.util.tools

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.common.utils.ShareImageSaver
import com.core.app.AppSetup
import java.io.File

/**
 * Where the camera screen keeps its pictures, and the file behind a picture's address.
 */
object CameraFiles {
    fun getSaveDirectory(): File = ShareImageSaver.getSaveDir(AppSetup.context)

    /** The path of a file address, or of a media entry's file. */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null || uri.scheme == "file") return uri?.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}
