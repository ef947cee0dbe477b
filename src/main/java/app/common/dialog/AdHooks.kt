/*
 * Turns the ad module's interstitial and banner helpers into Activity extensions that dialogs can
 * call directly.
 */
package app.common.dialog

import android.app.Activity
import android.view.ViewGroup
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner as showAdBanner

fun Activity.runWithDialog(action: () -> Unit) = runWithInterstitial(action)

fun Activity.showBanner(container: ViewGroup?) = showAdBanner(container)
