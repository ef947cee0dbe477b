package com.jalbelia.msgs.wycm

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xd.account.enjoycarving.R
import java.util.Calendar

/**
 * Month calendar: a row of weekday names over a grid of the shown month's days. The shown month
 * and selected day are [curYear], [curMonth] and [curDay]; a tap on a day selects it. The month
 * changes with [setDate], [previousMonth] and [nextMonth], the last two within [setRange].
 */
class CalendarWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        /** A day outside the range was tapped. */
        fun onCalendarOutOfRange(calendarDate: CalendarDate?)

        /** A day was selected, by a tap when [isClick] is true, else by [setDate]. */
        fun onCalendarSelect(calendarDate: CalendarDate?, isClick: Boolean)
    }

    var curYear: Int
        private set
    var curMonth: Int
        private set
    var curDay: Int
        private set

    private var minDate = CalendarDate(1900, 1, 1)
    private var maxDate = CalendarDate(2099, 12, 31)
    private var monthChangeListener: ((Int, Int) -> Unit)? = null
    private var selectListener: OnCalendarSelectListener? = null

    /** Six weeks of seven day cells, Sunday first. */
    private val rows = ArrayList<LinearLayout>()
    private val cells = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        val today = Calendar.getInstance()
        curYear = today[Calendar.YEAR]
        curMonth = today[Calendar.MONTH] + 1
        curDay = today[Calendar.DAY_OF_MONTH]
        val cellHeight = (30 * resources.displayMetrics.density).toInt()
        val names = LinearLayout(context)
        for (name in listOf("日", "一", "二", "三", "四", "五", "六")) {
            names.addView(TextView(context).apply {
                text = name
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.text_color_header))
            }, LayoutParams(0, cellHeight, 1f))
        }
        addView(names, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (week in 0 until 6) {
            val row = LinearLayout(context)
            for (weekday in 0 until 7) {
                val index = week * 7 + weekday
                val cell = TextView(context).apply {
                    gravity = Gravity.CENTER
                    setOnClickListener { onDayClick(index) }
                }
                cells.add(cell)
                row.addView(cell, LayoutParams(0, cellHeight, 1f))
            }
            rows.add(row)
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        render()
    }

    fun setOnMonthChangeListener(listener: (year: Int, month: Int) -> Unit) {
        monthChangeListener = listener
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        selectListener = listener
    }

    /** The days that can be selected, and the months [previousMonth] and [nextMonth] reach. */
    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        minDate = CalendarDate(minYear, minMonth, minDay)
        maxDate = CalendarDate(maxYear, maxMonth, maxDay)
    }

    /** Shows the month of the date and selects its day; a new month is reported first. */
    fun setDate(year: Int, month: Int, day: Int) {
        val monthChanged = year != curYear || month != curMonth
        curYear = year
        curMonth = month
        curDay = minOf(day, daysIn(year, month))
        render()
        if (monthChanged) {
            monthChangeListener?.invoke(curYear, curMonth)
        }
        selectListener?.onCalendarSelect(CalendarDate(curYear, curMonth, curDay), false)
    }

    fun previousMonth() {
        val year = if (curMonth == 1) curYear - 1 else curYear
        val month = if (curMonth == 1) 12 else curMonth - 1
        if (year * 100 + month >= minDate.year * 100 + minDate.month) {
            setDate(year, month, curDay)
        }
    }

    fun nextMonth() {
        val year = if (curMonth == 12) curYear + 1 else curYear
        val month = if (curMonth == 12) 1 else curMonth + 1
        if (year * 100 + month <= maxDate.year * 100 + maxDate.month) {
            setDate(year, month, curDay)
        }
    }

    private fun onDayClick(index: Int) {
        val day = index - firstWeekday() + 1
        if (day < 1 || day > daysIn(curYear, curMonth)) {
            return
        }
        val date = CalendarDate(curYear, curMonth, day)
        if (date.value < minDate.value || date.value > maxDate.value) {
            selectListener?.onCalendarOutOfRange(date)
            return
        }
        curDay = day
        render()
        selectListener?.onCalendarSelect(date, true)
    }

    /** Fills the cells with the shown month's days and marks the selected one. */
    private fun render() {
        val offset = firstWeekday()
        val days = daysIn(curYear, curMonth)
        for ((index, cell) in cells.withIndex()) {
            val day = index - offset + 1
            val inMonth = day in 1..days
            cell.text = if (inMonth) day.toString() else ""
            cell.isClickable = inMonth
            cell.isSelected = inMonth && day == curDay
            cell.setTextColor(if (cell.isSelected) Color.WHITE else ContextCompat.getColor(context, R.color.text_color))
            cell.setBackgroundColor(if (cell.isSelected) ContextCompat.getColor(context, R.color.theme) else Color.TRANSPARENT)
        }
        for ((week, row) in rows.withIndex()) {
            row.visibility = if (week * 7 < offset + days) VISIBLE else GONE
        }
    }

    /** The column of the shown month's first day, 0 for Sunday. */
    private fun firstWeekday(): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(curYear, curMonth - 1, 1)
        return calendar[Calendar.DAY_OF_WEEK] - 1
    }

    private fun daysIn(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
