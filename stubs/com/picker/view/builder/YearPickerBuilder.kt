// Stand-in for Android-PickerView's time picker builder (Android-PickerView is not served): collects the picker's texts, colours, range and chosen date.
package com.picker.view.builder

import android.content.Context
import com.picker.view.listener.OnTimeSelectListener
import com.picker.view.view.TimePickerView
import java.util.Calendar

/**
 * Builds the picker of a year: only the year wheel is shown, whatever [setType] asks for.
 */
class YearPickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    internal var wheelType = booleanArrayOf(true, true, true, false, false, false)
    internal var cancelLabel = "Cancel"
    internal var submitLabel = "Submit"
    internal var title = ""
    internal var submitSize = 17
    internal var titleTextSize = 18
    internal var contentSize = 18
    internal var cancelableOutside = true
    internal var cyclicWheel = false
    internal var titleTextColor = 0xFF000000.toInt()
    internal var submitTextColor = 0xFF057DFF.toInt()
    internal var cancelTextColor = 0xFF057DFF.toInt()
    internal var backgroundColor = 0xFFFFFFFF.toInt()
    internal var buttonBackgroundColor = 0
    internal var selectedDate: Calendar = Calendar.getInstance()
    internal var rangeStart: Calendar? = null
    internal var rangeEnd: Calendar? = null
    /**
     * Only the year unit is kept: setLabel drops the month, day, hour, minute and second units,
     * which the library's builder stores.
     */
    internal var yearLabel = ""
    internal var centerLabel = true
    internal var dialog = false

    /**
     * The type is stored, but the view built here shows only a year wheel whatever the array
     * holds.
     */
    fun setType(type: BooleanArray) = apply { wheelType = type }
    fun setCancelText(text: String) = apply { cancelLabel = text }
    fun setSubmitText(text: String) = apply { submitLabel = text }
    fun setSubmitTextSize(size: Int) = apply { submitSize = size }
    fun setTitleSize(size: Int) = apply { titleTextSize = size }
    fun setContentTextSize(size: Int) = apply { contentSize = size }
    fun setTitleText(text: String) = apply { title = text }
    fun setOutSideCancelable(cancelable: Boolean) = apply { cancelableOutside = cancelable }
    fun setCyclic(cyclic: Boolean) = apply { cyclicWheel = cyclic }
    fun setTitleColor(color: Int) = apply { titleTextColor = color }
    fun setSubmitColor(color: Int) = apply { submitTextColor = color }
    fun setCancelColor(color: Int) = apply { cancelTextColor = color }
    fun setBgColor(color: Int) = apply { backgroundColor = color }
    fun setButtonBgColor(color: Int) = apply { buttonBackgroundColor = color }
    fun setDate(date: Calendar) = apply { selectedDate = date }
    fun setRange(startDate: Calendar, endDate: Calendar) = apply { rangeStart = startDate; rangeEnd = endDate }

    /** The units after the year, month, day, hour, minute and second. */
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { yearLabel = year }

    fun isCenterLabel(centerLabel: Boolean) = apply { this.centerLabel = centerLabel }
    fun isDialog(dialog: Boolean) = apply { this.dialog = dialog }

    fun build() = TimePickerView(context, this, listener)
}
