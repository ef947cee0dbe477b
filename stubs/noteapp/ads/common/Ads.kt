// Stand-in for the ad service, which cannot be had here: no ad is shown, and an action that
// waits behind an interstitial or rewarded ad runs at once.
package noteapp.ads.common

import android.app.Activity
import android.view.ViewGroup

fun Activity.runWithInterstitial(action: () -> Unit) = action()

fun Activity.runWithReward(action: () -> Unit) = action()

/** The banner slot stays empty. */
fun Activity.showBanner(container: ViewGroup?) {}
