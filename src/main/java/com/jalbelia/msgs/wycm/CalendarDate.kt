package com.jalbelia.msgs.wycm

/**
 * A day of the calendar; month runs from 1 to 12.
 */
class CalendarDate(val year: Int, val month: Int, val day: Int) {

    /** The date as one number, yyyyMMdd, for comparing dates. */
    internal val value: Int
        get() = year * 10000 + month * 100 + day
}
