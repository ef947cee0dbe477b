package notes.feature.core

import android.app.Activity
import android.view.ViewGroup
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

/**
 * Ad hooks of the note editor.
 */
object BillTypeNavigator {
    fun confirmThen(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

    fun showIn(activity: Activity, container: ViewGroup?) = activity.showBanner(container)
}
