package app.common.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs a block on the main thread: at once when already there, else posted to it.
 */
object MainThread {
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
