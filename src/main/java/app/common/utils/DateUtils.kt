package app.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Dates as the pickers and requests use them, "yyyy-MM-dd" unless a pattern is given.
 */
object DateUtils {
    @JvmStatic
    fun formatDate(date: Date, pattern: String = "yyyy-MM-dd"): String = SimpleDateFormat(pattern).format(date)

    @JvmStatic
    fun parseDate(text: String, pattern: String = "yyyy-MM-dd"): Date = SimpleDateFormat(pattern).parse(text)!!

    @JvmStatic
    fun addDays(date: Date, days: Int): Date = Calendar.getInstance().apply { time = date; add(Calendar.DAY_OF_MONTH, days) }.time

    /** Whole days from [start] to [end], both "yyyy-MM-dd". */
    @JvmStatic
    fun daysBetween(start: String, end: String): Int =
        ((parseDate(end).time - parseDate(start).time + 3_600_000) / 86_400_000).toInt()

    @JvmStatic
    fun startOfToday(): Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    @JvmStatic
    fun endOfToday(): Date = Date(startOfToday().time + 86_399_999)

    /** A custom statistics range starts on the first day of the month... */
    @JvmStatic
    fun getDefaultStartDate(): Date = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.time

    /** ...and ends today. */
    @JvmStatic
    fun getDefaultEndDate(): Date = Date()
}
