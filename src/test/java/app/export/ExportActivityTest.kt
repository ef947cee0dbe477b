/*
 * Robolectric tests of ExportActivity, opened with account type 1. The first test signs in and
 * adds bills both inside and outside the default range, plus one bill in a second book. It then
 * exports and checks the chooser intent, the file path and the CSV rows. The second test checks
 * both range errors, the start after the end and the range over 366 days. It also checks that
 * neither error launches anything or writes a file.
 */
package app.export

import android.content.Intent
import android.os.Looper
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.core.app.AppSetup
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.io.File
import java.time.Duration
import java.time.LocalDate

class ExportActivityTest : AppTest() {

    /**
     * Read once per test instance, so every date built from it stays the same within a test.
     */
    private val today = LocalDate.now()

    /**
     * Builds the activity with accountType 1 in its intent and runs it through setup to a resumed
     * state.
     */
    private fun open() = Robolectric.buildActivity(ExportActivity::class.java,
        Intent(AppSetup.context, ExportActivity::class.java).putExtra("accountType", 1)).setup().get()

    /**
     * The CSV path the export should write, under the app's external files directory, with both
     * dates in the file name.
     */
    private fun file(start: LocalDate, end: LocalDate) =
        File(AppSetup.context.getExternalFilesDir(null), "享刻记账/享刻记账账单$start 至 $end.csv")

    @Test
    fun writesTheBillsOfTheRangeAndBookAndOpensTheFile() {
        signIn("13800000301")
        // Of the four bills, only this one and the next belong in the export: the third is 60 days
        // back, outside the range, and the fourth is in book 2.
        addBill(2, "餐饮", "12.5", "$today", remark = "午饭")
        addBill(1, "工资", "100", "${today.minusDays(3)}")
        addBill(2, "交通", "5", "${today.minusDays(60)}")
        addBill(2, "旅行", "9", "$today", book = 2)
        val activity = open()
        val start = today.minusDays(30)
        // By default the start is 30 days before today and the end is today.
        assertEquals(start.toString(), activity.findViewById<TextView>(R.id.tv_start_time).text)
        assertEquals(today.toString(), activity.findViewById<TextView>(R.id.tv_end_time).text)
        // Committing the start's picker unchanged keeps the date it shows.
        activity.findViewById<ConstraintLayout>(R.id.cl_start).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_commit).performClick()
        assertEquals(start.toString(), activity.findViewById<TextView>(R.id.tv_start_time).text)

        activity.findViewById<LinearLayout>(R.id.btn_confirm).performClick()
        // The file is written and opened after the click, so the test waits until an activity has
        // been started.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, opened.action)
        val view = opened.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps a view intent whose data path ends in files/ followed by the same name
        // that file() builds.
        assertEquals("/files/享刻记账/享刻记账账单$start 至 $today.csv", view.data!!.path)
        // The rows are a header and then the bills oldest first. Income gets a + sign and spending
        // a - sign, with two decimals, so 12.5 is written as -12.50. An empty remark leaves a
        // trailing comma.
        assertEquals(listOf("日期,收支类型,类别,金额,备注,", "${today.minusDays(3)},收入,工资,+100.00,", "$today,支出,餐饮,-12.50,午饭"),
            file(start, today).readLines())
    }

    @Test
    fun refusesAStartAfterTheEndOrARangeOverAYear() {
        signIn("13800000302")
        val activity = open()
        // Sets the start through the picker dialog, then checks that the dialog has closed and
        // that the start label shows the chosen date, even when that date is refused.
        fun pickStart(date: LocalDate) {
            // Moves the main looper's clock 600 ms forward and runs whatever comes due before the
            // start field is tapped again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            activity.findViewById<ConstraintLayout>(R.id.cl_start).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // DatePicker months count from zero, so monthValue - 1 selects the right month.
            dialog.findViewById<DatePicker>(R.id.dp_date).updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            waitFor { true }
            dialog.findViewById<TextView>(R.id.tv_commit).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(date.toString(), activity.findViewById<TextView>(R.id.tv_start_time).text)
        }

        // A start one day after today falls after the end, so committing it shows the
        // end-before-start toast right away.
        pickStart(today.plusDays(1))
        assertEquals("结束时间必须大于等于开始时间", ShadowToast.getTextOfLatestToast())
        // With the toast cleared, tapping confirm shows the same error again, which shows that the
        // refused start is still held.
        ShadowToast.reset()
        activity.findViewById<LinearLayout>(R.id.btn_confirm).performClick()
        assertEquals("结束时间必须大于等于开始时间", ShadowToast.getTextOfLatestToast())

        // A start 367 days back makes the range longer than 366 days, and that case has its own
        // toast.
        pickStart(today.minusDays(367))
        assertEquals("目标范围不能超出366天", ShadowToast.getTextOfLatestToast())
        waitFor { true }
        // Neither error may start an activity or leave a CSV file behind.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(file(today.minusDays(367), today).exists())
    }
}
