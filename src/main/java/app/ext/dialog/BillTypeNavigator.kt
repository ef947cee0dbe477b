package app.ext.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.common.utils.ViewClickBinder
import noteapp.ads.common.showBanner

/**
 * The permission dialog's clicks and banner.
 */
object BillTypeNavigator {
    fun setOnClick(view: View?, action: () -> Unit) = ViewClickBinder.bind(view, action)

    fun loadBanner(activity: Activity, container: ViewGroup?, type: Int) = activity.showBanner(container)
}
