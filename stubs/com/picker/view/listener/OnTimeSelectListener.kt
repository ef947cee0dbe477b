// Stand-in for Android-PickerView's OnTimeSelectListener (Android-PickerView is not served): told of the date the picker's user confirmed.
package com.picker.view.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
