/*
 * Answers a date pick from the calendar dialog. It moves the calendar widget to that date and sets
 * the shared month label. When logged in and online it reloads bills from the server, and when
 * logged out it reloads them from local storage.
 */
package com.jalbelia.msgs.account

import android.widget.TextView
import app.ui.dialog.CalendarDialog
import base.user.common.UserSession
import base.util.common.isNetworkAvailable
import base.util.common.showToast
import com.jalbelia.msgs.widget.CalendarWidget
import com.xd.account.enjoycarving.R

class DateSelectListener(private val homeFragment: HomeFragment) : CalendarDialog.AgreementStore {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        homeFragment.requireView().findViewById<CalendarWidget>(R.id.calendarView).setDate(year, month, day)
        // The month is padded to two digits, so 2024 and 3 give "2024-03". MonthPickerAction
        // relies on this layout when it splits the label.
        homeFragment.currentMonth = "$year-${if (month < 10) "0$month" else month}"
        homeFragment.requireView().findViewById<TextView>(R.id.tv_home_date).text = homeFragment.currentMonth
        if (UserSession.isLoggedIn()) {
            if (isNetworkAvailable()) {
                homeFragment.showLoading(R.string.loading)
                homeFragment.setEditingFlag(false)
                homeFragment.setAnimateFromTop(false)
                homeFragment.requestData()
            } else {
                // When offline, the label and month have already changed, but no bills are
                // reloaded.
                showToast("网络连接失败")
            }
        } else {
            // The same flags are reset before the local reload as before the server request.
            homeFragment.setEditingFlag(false)
            homeFragment.setAnimateFromTop(false)
            homeFragment.loadLocalBills()
        }
    }
}
