/*
 * Drives the statistics tab, the second tab of MainActivity, against the backend that AppTest
 * starts. Each test signs in its own phone number, stores bills through the API, opens the tab and
 * waits for figures that arrive asynchronously. The checks cover the totals, count, daily average,
 * ranked lists and charts of both the expense and income sides, as well as the period pickers, the
 * chart's tap popup and the share intent. They also cover sign-out, sign-in events, and answers
 * that arrive for a side not shown or after the view is gone.
 */
package com.jalbelia.msgs.statistics

import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.utils.KeyValueStore
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.ixnotro.tyjw.TaggedData
import com.jalbelia.msgs.MainActivity
import com.jalbelia.msgs.account.ShareActivity
import com.shawnlin.numberpicker.NumberPicker
import com.xd.account.enjoycarving.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Duration
import java.time.LocalDate

class BillStatisticsFragmentTest : AppTest() {

    private val today = LocalDate.now()

    private fun openTab(): BillStatisticsFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<LinearLayout>(R.id.ll_two).performClick()
        waitFor { activity.twoTabFragment?.isResumed == true }
        return activity.twoTabFragment!!
    }

    private fun BillStatisticsFragment.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The rows of a ranked list as the user reads them. */
    private fun BillStatisticsFragment.rows(id: Int): List<String> {
        // Each row reads as three texts: name, share and amount. Without this layout pass the
        // lists make no rows.
        layOut(requireActivity().window.decorView)
        return texts(findViewById<RecyclerView>(id))
    }

    @Test
    fun showsTheMonthOfEachSideFromTheStoredBills() {
        signIn("13800000101")
        addBill(2, "餐饮", "30", "$today", "午饭")
        addBill(2, "交通", "20", "$today")
        addBill(1, "工资", "100", "$today", "月薪")
        val tab = openTab()
        // Loading is asynchronous; the income total reaching 100.00 is the sign that the bills are
        // in.
        waitFor { tab.text(R.id.tv_amount_in) == "100.00" }

        assertEquals("50.00", tab.text(R.id.tv_amount_out))
        // Balance is income minus expense, 100 - 50, shown as 50.0 with one decimal while the
        // totals show two.
        assertEquals("50.0", tab.text(R.id.tv_balance))
        assertEquals("2", tab.text(R.id.tv_bumber))
        // Expense divided by the days of this month, rounded half up to two places: 50 over 31
        // days is 1.61, and over 30 days is 1.67.
        val average = BigDecimal(50).divide(BigDecimal(today.lengthOfMonth()), 2, RoundingMode.HALF_UP).toString()
        assertEquals(average, tab.text(R.id.tv_day_amout))
        // Categories are ranked by amount with their share of the 50.00 expense: 30 is 60.00% and
        // 20 is 40.00%.
        assertEquals(listOf("餐饮", "60.00%", "30.00", "交通", "40.00%", "20.00"), tab.rows(R.id.ry_type))
        // The tag list holds only the tagged lunch bill, though its share is still counted against
        // the whole 50.00.
        assertEquals(listOf("午饭", "60.00%", "30.00"), tab.rows(R.id.ry_type_tab))
        val line = tab.findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0)
        assertEquals(today.lengthOfMonth(), line.entryCount)
        // One entry per day of the month; today's entry, at index day minus one, sums both
        // expenses.
        assertEquals(50f, line.getEntryForIndex(today.dayOfMonth - 1).y)
        assertEquals(2, tab.findViewById<PieChart>(R.id.circle_chart).data.entryCount)

        // Switches to the income side: count, label, lists and chart now follow the single 100
        // income bill.
        tab.findViewById<LinearLayout>(R.id.ly_in).performClick()
        assertEquals("1", tab.text(R.id.tv_bumber))
        assertEquals("日均收入", tab.text(R.id.tv_day_type))
        assertEquals(listOf("工资", "100.00%", "100.00"), tab.rows(R.id.ry_type))
        assertEquals(listOf("月薪", "100.00%", "100.00"), tab.rows(R.id.ry_type_tab))
        assertEquals(100f, tab.findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0)
            .getEntryForIndex(today.dayOfMonth - 1).y)
    }

    @Test
    fun theIncomeSideKeepsItsFiguresWhenTheExpenseAnswerComes() {
        signIn("13800000106")
        val lastMonth = today.minusMonths(1)
        addBill(1, "工资", "100", "$today")
        addBill(2, "交通", "20", "$lastMonth")
        val tab = openTab()
        waitFor { tab.text(R.id.tv_amount_in) == "100.00" }
        // The income side is shown before moving a month back, so the expense answer for last
        // month arrives while it is not the side shown.
        tab.findViewById<LinearLayout>(R.id.ly_in).performClick()

        tab.findViewById<ImageView>(R.id.iv_left).performClick()
        waitFor { tab.text(R.id.tv_amount_out) == "20.00" }
        // Last month's expense category and its 20 point must not reach the income side's list or
        // chart.
        assertFalse("交通" in tab.rows(R.id.ry_type))
        val line = tab.findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0)
        assertTrue((0 until line.entryCount).none { line.getEntryForIndex(it).y == 20f })
        // The income answer for last month has no bills, so income drops to 0.00 and the list ends
        // empty.
        waitFor { tab.text(R.id.tv_amount_in) == "0.00" }
        assertEquals(emptyList<String>(), tab.rows(R.id.ry_type))
    }

    @Test
    fun signingOutEmptiesListsOfMoreThanFiveRows() {
        signIn("13800000107")
        // Six expense categories, each tagged with its own name, so both ranked lists get six
        // entries.
        for (name in listOf("餐饮", "交通", "购物", "日用", "娱乐", "医疗")) addBill(2, name, "10", "$today", name)
        val tab = openTab()
        // five rows of three texts, once both sides are in
        waitFor { tab.rows(R.id.ry_type).size == 15 }

        // Clearing the token and posting TaggedData(100) is how this test signs out. The lists are
        // checked with no waitFor, so they must be empty by the time post returns.
        KeyValueStore.getInstance().put("token", "")
        EventBus.getDefault().post(TaggedData(100))
        assertEquals(emptyList<String>(), tab.rows(R.id.ry_type))
        assertEquals(emptyList<String>(), tab.rows(R.id.ry_type_tab))
    }

    @Test
    fun anAnswerThatComesAfterTheViewIsGoneIsDropped() {
        signIn("13800000108")
        addBill(2, "餐饮", "30", "$today")
        val tab = openTab()
        waitFor { tab.text(R.id.tv_amount_out) == "30.00" }
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Any exception that reaches this thread's uncaught-exception handler during the wait is
        // collected instead; the previous handler is restored in finally.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Asks for the previous month, then detaches the tab at once, so the answer arrives
            // after its view is destroyed.
            tab.findViewById<ImageView>(R.id.iv_left).performClick()
            tab.parentFragmentManager.beginTransaction().detach(tab).commitNow()
            // Real time passes so the request can finish on its own thread, while the main looper
            // keeps running whatever gets posted to it.
            val end = System.currentTimeMillis() + 1500
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun signedOutShowsNothingUntilSignInTellsTheTab() {
        val tab = openTab()
        // Signed out, every figure is zero, the count is 0 and the line chart has no entries.
        assertEquals(listOf("0.00", "0.00", "0.00", "0"), listOf(R.id.tv_amount_out, R.id.tv_amount_in, R.id.tv_balance,
            R.id.tv_bumber).map { tab.text(it) })
        assertEquals(0, tab.findViewById<LineChart>(R.id.line_chart).data.entryCount)

        signIn("13800000102")
        addBill(2, "餐饮", "12.5", "$today")
        // The tab is told of the sign-in by posting TaggedData(1) on the bus, after the bill is
        // stored.
        EventBus.getDefault().post(TaggedData(1))
        waitFor { tab.text(R.id.tv_amount_out) == "12.50" }
        assertEquals("-12.5", tab.text(R.id.tv_balance))
    }

    @Test
    fun pickersChangeThePeriod() {
        signIn("13800000103")
        val lastYear = today.minusYears(1)
        addBill(2, "餐饮", "20", "$today")
        addBill(2, "交通", "30", "$lastYear")
        val tab = openTab()
        waitFor { tab.text(R.id.tv_amount_out) == "20.00" }

        // the year and month picker
        tab.findViewById<TextView>(R.id.tv_time).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.year).value = lastYear.year
        dialog.findViewById<NumberPicker>(R.id.month).value = lastYear.monthValue
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        // The month title is the year followed by 年, then the month number without a leading zero
        // followed by 月.
        assertEquals("${lastYear.year}年${lastYear.monthValue}月", tab.text(R.id.tv_time))
        waitFor { tab.text(R.id.tv_amount_out) == "30.00" }

        tab.findViewById<TextView>(R.id.tv_year).performClick()
        assertEquals("${lastYear.year}年", tab.text(R.id.tv_time))
        // The year view has one chart entry per month; the only bill of that year keeps the total
        // at 30.00.
        waitFor { tab.findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0).entryCount == 12 }
        assertEquals("30.00", tab.text(R.id.tv_amount_out))

        // the range picker: confirming at once takes the range shown, this month so far (one
        // day on the 1st, which is refused)
        tab.findViewById<TextView>(R.id.tv_custom).performClick()
        waitFor { tab.text(R.id.tv_amount_out) == "20.00" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tab.findViewById<TextView>(R.id.tv_time).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Otherwise the range runs from the 1st of this month to today, both as ISO dates joined
        // by a hyphen without spaces.
        assertEquals(if (today.dayOfMonth == 1) "$today - $today" else "${today.withDayOfMonth(1)}-$today", tab.text(R.id.tv_time))

        // an end that is not after the start is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tab.findViewById<TextView>(R.id.tv_time).performClick()
        // The dialog object from the previous tap is used again, so the tab must show the same
        // range dialog once more.
        dialog.findViewById<TextView>(R.id.tv_end_time).performClick()
        yearBack(dialog.findViewById(R.id.year))
        // The end now lies a year before the start, so confirming gives the ordering toast and
        // leaves the dialog open.
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.tv_start_time).performClick()
        // With the start also a year back, the range ends on the date of the older bill, whose
        // 30.00 is then counted.
        yearBack(dialog.findViewById(R.id.year))
        val start = dialog.findViewById<TextView>(R.id.tv_start_time).text
        val end = dialog.findViewById<TextView>(R.id.tv_end_time).text
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("$start-$end", tab.text(R.id.tv_time))
        waitFor { tab.text(R.id.tv_amount_out) == "30.00" }
    }

    /** Turns a picker's wheel back by one, as a finger does. */
    private fun yearBack(picker: NumberPicker) {
        layOut(picker.rootView)
        val old = picker.value
        // Starts a scroll of one item towards smaller values; the picker's value changes only as
        // the scroll is computed.
        picker.smoothScroll(false, 1)
        // Each round advances the looper 20 ms and lets the picker compute its scroll, until the
        // value differs.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            picker.computeScroll()
            picker.value != old
        }
    }

    @Test
    fun tappingAPointShowsItsAmount() {
        signIn("13800000104")
        addBill(2, "餐饮", "30", "$today")
        val tab = openTab()
        waitFor { tab.text(R.id.tv_amount_out) == "30.00" }
        layOut(tab.requireActivity().window.decorView)
        val chart = tab.findViewById<LineChart>(R.id.line_chart)
        // Scans every pixel column at the top edge for the highlight of today's entry, whose x is
        // the day of the month minus one.
        val point = (0 until chart.width).map { chart.getHighlightByTouchPoint(it.toFloat(), 0f) }
            .first { it.x == today.dayOfMonth - 1f }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.xPx, point.yPx, 0))
        }
        waitFor { tab.hintPopup?.isShowing == true }
        val popup = tab.hintPopup!!.contentView
        assertEquals("30.00", popup.findViewById<TextView>(R.id.tv_amount).text.toString())
        // The hint shows the date without its year: the ISO date from its sixth character on, that
        // is, month and day.
        assertEquals(today.toString().substring(5), popup.findViewById<TextView>(R.id.tv_hint1).text.toString())
        // the popup's corner is at the point, on the screen
        val location = IntArray(2)
        chart.getLocationOnScreen(location)
        val window = popup.rootView.layoutParams as WindowManager.LayoutParams
        // The popup's window is placed at the chart's screen position plus the point's pixel
        // offset, truncated to whole pixels.
        assertEquals(listOf(location[0] + point.xPx.toInt(), location[1] + point.yPx.toInt()), listOf(window.x, window.y))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertFalse(tab.hintPopup!!.isShowing)
    }

    @Test
    fun shareSendsTheTabsFigures() {
        signIn("13800000105")
        addBill(2, "餐饮", "30", "$today")
        addBill(1, "工资", "100", "$today")
        val tab = openTab()
        waitFor { tab.text(R.id.tv_amount_in) == "100.00" }
        tab.findViewById<TextView>(R.id.iv_share).performClick()

        val intent = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("share", 1))
        // Balance 100 - 30 is sent as 70.0, with the month title as the time.
        assertEquals(listOf("100.00", "30.00", "70.0", "${today.year}年${today.monthValue}月"),
            listOf("incomeAmount", "expenditureAmount", "balance", "time").map { intent.getStringExtra(it) })
        val share = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        assertNotNull(share.getShareBitmap())
    }
}
