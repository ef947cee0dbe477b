package common.navigation.util

import android.app.Activity
import android.view.ViewGroup
import app.common.utils.ToastUtils
import noteapp.ads.common.showBanner

/**
 * Banner and toast of the removal terms screen.
 */
object BillTypeNavigator {
    fun navigate(activity: Activity, container: ViewGroup?) = activity.showBanner(container)

    fun showToast(message: String?) = ToastUtils.show(message)
}
