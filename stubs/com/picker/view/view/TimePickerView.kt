// Stand-in for Android-PickerView's TimePickerView (Android-PickerView is not served): a plain dialog with a year wheel that hands the chosen date to its listener.
package com.picker.view.view

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.picker.view.builder.YearPickerBuilder
import com.picker.view.listener.OnTimeSelectListener
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

/**
 * The library's picker lies over the activity's own views unless isDialog is set. This stub always
 * opens as a Dialog, and the dialog flag only moves it to the bottom.
 */
class TimePickerView(
    context: Context,
    private val options: YearPickerBuilder,
    private val listener: OnTimeSelectListener
) : Dialog(context) {
    private val yearWheel = NumberPicker(context)
    private val cancelView = TextView(context)
    private val submitView = TextView(context)
    private val titleView = TextView(context)

    init {
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(options.backgroundColor)
        for ((view, text) in listOf(cancelView to options.cancelLabel, submitView to options.submitLabel)) {
            view.text = text
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.submitSize.toFloat())
            view.setTextColor(if (view === submitView) options.submitTextColor else options.cancelTextColor)
            if (options.buttonBackgroundColor != 0) view.setBackgroundColor(options.buttonBackgroundColor)
            view.setPadding(pad, pad / 2, pad, pad / 2)
        }
        titleView.text = options.title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleTextSize.toFloat())
        titleView.setTextColor(options.titleTextColor)
        titleView.gravity = Gravity.CENTER
        bar.addView(cancelView)
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(submitView)

        val first = options.rangeStart?.get(Calendar.YEAR) ?: 1900
        val last = options.rangeEnd?.get(Calendar.YEAR) ?: 2100
        yearWheel.minValue = first
        yearWheel.maxValue = last
        yearWheel.displayedValues = Array(last - first + 1) { "${first + it}${options.yearLabel}" }
        yearWheel.value = options.selectedDate.get(Calendar.YEAR).coerceIn(first, last)
        yearWheel.wrapSelectorWheel = options.cyclicWheel
        yearWheel.textSize = options.contentSize * density
        yearWheel.setSelectedTextSize(options.contentSize * density)

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(yearWheel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (180 * density).toInt()))
        setContentView(root)
        setCanceledOnTouchOutside(options.cancelableOutside)
        // not a dialog: the picker sits at the bottom of the screen
        if (!options.dialog) window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        cancelView.setOnClickListener { dismiss() }
        submitView.setOnClickListener {
            val chosen = options.selectedDate.clone() as Calendar
            chosen.set(Calendar.YEAR, yearWheel.value)
            listener.onTimeSelect(chosen.time, it)
            dismiss()
        }
    }
}
