/*
 * Reports whether the device's active network is connected, using the application context's
 * ConnectivityManager. The other three methods return the same answer.
 */
package app.common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.AppSetup

/**
 * Whether the device has a connected network.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = AppSetup.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null and the comparison yields false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isConnected() = isNetworkAvailable()

    @JvmStatic
    fun isNetworkConnected() = isNetworkAvailable()

    /**
     * Answers from the local connection alone and sends no request.
     */
    @JvmStatic
    fun isServerReachable() = isNetworkAvailable()
}
