package com.common.util

import android.app.Activity
import android.view.ViewGroup
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner

fun doAction(activity: Activity, action: () -> Unit) = activity.runWithInterstitial(action)

fun loadAd(activity: Activity, container: ViewGroup?) = activity.showBanner(container)
