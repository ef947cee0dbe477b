/*
 * Opens the month picker, seeded with the year and month parsed from the home date label, and
 * sends the picked date to DateSelectListener.
 */
package com.jalbelia.msgs.account

import android.widget.TextView
import app.ui.dialog.CalendarDialog
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R

class MonthPickerAction(private val homeFragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(homeFragment.activity, "chooseMonth")
        val dateText = homeFragment.requireView().findViewById<TextView>(R.id.tv_home_date).text.toString().trim()
        // This assumes a "yyyy-MM" label: "2024-03" gives "2024" and "03". Text shorter than five
        // characters throws.
        val year = dateText.substring(0, 4)
        val month = dateText.substring(5, dateText.length)
        // The dialog is built once and kept on the fragment. Later opens reuse it and set its year
        // and month after show.
        if (homeFragment.calendarDialog == null) {
            val context = homeFragment.requireActivity()
            homeFragment.calendarDialog = CalendarDialog(context, year, month)
        }
        val calendar = homeFragment.calendarDialog!!
        calendar.setOnClickListen(DateSelectListener(homeFragment))
        calendar.show()
        calendar.setyeamonth(year, month)
    }
}
