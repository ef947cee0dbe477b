package com.base.utils

import android.view.View
import app.common.utils.ViewClickBinder

/**
 * Single-click binding, as this screen calls it.
 */
object ViewClickBinder {
    val instance get() = this

    interface OnEventClickListener : ViewClickBinder.OnEventClickListener

    fun bindClick(view: View?, listener: OnEventClickListener) = ViewClickBinder.bind(view, listener)
}
