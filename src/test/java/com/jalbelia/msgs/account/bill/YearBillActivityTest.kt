/*
 * Drives YearBillActivity under Robolectric against the test backend. Bills are added for a
 * signed-in user, the screen is opened on a chosen month and book, and its year totals and
 * per-month rows are read back as text. figures joins the six total views, rows reads the month
 * list, and pickYear goes through the year-picker dialog to switch years. The offline test removes
 * the active network before opening, then checks the failure toast and the empty list.
 */
package com.jalbelia.msgs.account.bill

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.core.app.AppSetup
import com.shawnlin.numberpicker.NumberPicker
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration

class YearBillActivityTest : AppTest() {

    /**
     * Opened on 2023-07 with accountType 1, so the screen starts on 2023 and only book-1 bills
     * count; a bill added with book = 2 must stay out of the totals.
     */
    private fun open() = Robolectric.buildActivity(YearBillActivity::class.java,
        Intent(AppSetup.context, YearBillActivity::class.java).putExtra("chooseMonth", "2023-07").putExtra("accountType", 1))
        .setup().get()

    /** The year's figures: balance, income and expense, each as its whole part and its cents. */
    private fun figures(activity: YearBillActivity) = listOf(R.id.tv_year_balance, R.id.tv_year_balance_dot,
        R.id.tv_year_income, R.id.tv_year_income_dot, R.id.tv_year_expend, R.id.tv_year_expend_dot)
        .joinToString(" ") { activity.findViewById<TextView>(it).text }

    /**
     * The window is laid out before reading so the RecyclerView has bound child rows; each row
     * gives its month, income, expense and balance texts in that order.
     */
    private fun rows(activity: YearBillActivity): List<String> {
        layOut(activity.window.decorView)
        return texts(activity.findViewById<RecyclerView>(R.id.rv_year_bill))
    }

    /** Picks [year] in the year picker and confirms it. */
    private fun pickYear(activity: YearBillActivity, year: Int) {
        // Advances the main looper by 600 ms before tapping, the same pause these tests put before
        // each repeated tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.findViewById<TextView>(R.id.tv_choose_year).performClick()
        // The dialog's content holds one ViewGroup: child 1 is the NumberPicker and child 0 is the
        // button bar, whose three texts are checked before the third, the confirm one, is tapped.
        val picker = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (picker.getChildAt(1) as NumberPicker).value = year
        val bar = picker.getChildAt(0) as ViewGroup
        assertEquals(listOf("取消", "选择年份", "确定"), texts(bar))
        bar.getChildAt(2).performClick()
    }

    @Test
    fun showsTheYearOfTheBookMonthByMonth() {
        signIn("13800000201")
        addBill(2, "餐饮", "12.5", "2023-03-05")
        addBill(1, "工资", "100", "2023-03-20")
        addBill(2, "餐饮", "20", "2023-07-01")
        addBill(2, "餐饮", "999", "2023-07-01", book = 2)
        addBill(1, "工资", "7", "2022-05-01")
        val activity = open()
        assertEquals("2023", activity.findViewById<TextView>(R.id.tv_choose_year).text)
        // Expected 2023 totals: income 100, expense 12.50 + 20 = 32.50, balance 67.50; the 999 in
        // book 2 and the 7 from 2022 are left out. Each whole-part view ends in the point, so
        // joining with spaces gives "67. 50".
        waitFor { figures(activity) == "67. 50 100. 00 32. 50" }
        // Months come newest first and only months with bills appear: July has 0 income, 20
        // expense and -20 balance; March has 100, 12.50 and 87.50.
        assertEquals(listOf("7月", "0.00", "20.00", "-20.00", "3月", "100.00", "12.50", "87.50"), rows(activity))
        // a month's row does nothing when tapped
        activity.findViewById<RecyclerView>(R.id.rv_year_bill).getChildAt(0).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        pickYear(activity, 2022)
        assertEquals("2022", activity.findViewById<TextView>(R.id.tv_choose_year).text)
        // 2022 holds only the 7 income, so balance and income are both 7.00 and expense is 0.00.
        waitFor { figures(activity) == "7. 00 7. 00 0. 00" }
        assertEquals(listOf("5月", "7.00", "0.00", "7.00"), rows(activity))

        // a year without bills shows the month it was opened on, with nothing in it
        pickYear(activity, 2021)
        // Here the empty month shows plain 0 rather than 0.00, while the totals keep two decimals.
        waitFor { rows(activity) == listOf("7月", "0", "0", "0") }
        assertEquals("0. 00 0. 00 0. 00", figures(activity))
    }

    @Test
    fun offlineSaysSo() {
        signIn("13800000202")
        val network = AppSetup.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the ConnectivityManager reports offline before the activity is
        // created, so the first load fails.
        shadowOf(network).setActiveNetworkInfo(null)
        val activity = open()
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), rows(activity))
    }
}
