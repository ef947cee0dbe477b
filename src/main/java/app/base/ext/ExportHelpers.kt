package app.base.ext

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isTokenExpired

/** Runs the export once the app may write its file: always from Android 10, which needs no permission for the app's own folder. */
fun checkExportPermission(activity: Activity, action: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    ) action() else ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
}

fun isLoginError(code: Int, message: String?) = isTokenExpired(code, message)

fun Activity.toLogin() = goLogin(this)

fun toast(message: String?) = ToastUtils.show(message)
