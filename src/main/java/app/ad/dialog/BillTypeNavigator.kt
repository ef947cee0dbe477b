package app.ad.dialog

import android.app.Activity
import android.view.ViewGroup
import noteapp.ads.common.showBanner

/**
 * The hint dialog's banner.
 */
object BillTypeNavigator {
    fun showAd(activity: Activity, container: ViewGroup?, type: Int) = activity.showBanner(container)
}
