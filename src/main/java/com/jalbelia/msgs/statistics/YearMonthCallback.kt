/*
 * Stores the picked year and month on the fragment, writes them into the time label in a 年/月
 * format and reloads the data. The third picker value is ignored.
 */
package com.jalbelia.msgs.statistics

import android.widget.TextView
import app.ui.dialog.DatePickerDialog
import app.ui.dialog.YearMonthDialog
import com.xd.account.enjoycarving.R

internal class YearMonthCallback(
    private val fragment: BillStatisticsFragment
) : DatePickerDialog.OnDateSetListener {
    override fun onYearMonthSelected(year: Int, month: Int, unused: Int) {
        fragment.year = year
        // month is stored even when only the year is shown.
        fragment.month = month
        // Only periodType 2 shows the month; other periods show the year alone.
        if (fragment.periodType == 2) {
            fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                "${fragment.year}年${fragment.month}月"
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                "${fragment.year}年"
        }
        // Reload runs last so it reads the new year and month.
        fragment.loadData()
    }
}
