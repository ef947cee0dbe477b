/*
 * Tests the add-bill screen with a person's pace of taps. Signed out, it saves an income and an
 * expense into one day on the device with their totals and labels. It resets the day wheel when
 * going back to today, and signed in it creates bills on the server. A session whose token the
 * server rejects is sent to sign in. The extension helpers tap views by id with 600 ms of idling
 * after each, pick rows by text and find dialog fragments by tag. turnTo moves a NumberPicker one
 * step at a time, so its scroll handling runs as it would for a finger.
 */
package com.jalbelia.msgs.account.bill

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.common.utils.KeyValueStore
import app.network.api.ApiClient
import app.user.common.isLoggedIn
import app.utils.common.BillStore
import com.ixnotro.tyjw.BookTypeItem
import com.jalbelia.msgs.login.PhoneLoginActivity
import com.shawnlin.numberpicker.NumberPicker
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.util.Calendar
import java.util.Date

class AddBillActivityTest : AppTest() {
    /**
     * Last year is used so that the picked date always differs from today, the default the form
     * resets to.
     */
    private val lastYear = Calendar.getInstance()[Calendar.YEAR] - 1
    /**
     * Today's date in the form that the time field shows after 再记.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * Each call opens a new add screen on 标准账本.
     */
    private fun start(): AddBillActivity =
        Robolectric.buildActivity(AddBillActivity::class.java, Intent().putExtra("accountType", "标准账本")).setup().get()

    /** Taps [ids] in turn, half a second apart as a person would. */
    private fun AddBillActivity.tap(vararg ids: Int) = ids.forEach {
        findViewById<View>(it).performClick()
        // Each tap is followed by 600 ms of main-looper time, so the next click is not treated as
        // one that comes too soon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun AddBillActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The category row is matched by its text in the ry_type grid.
     */
    private fun AddBillActivity.category(name: String) = row(findViewById<ViewGroup>(R.id.ry_type), name).performClick()

    private fun AddBillActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /** Turns a picker's wheel a step at a time to [value], as a finger does. */
    private fun turnTo(picker: NumberPicker, value: Int) {
        // The picker is laid out first, since it can only scroll once it has a size.
        layOut(picker.rootView)
        while (picker.value != value) {
            val old = picker.value
            // Each turn is a single step towards the target, up when the target is larger.
            picker.smoothScroll(value > old, 1)
            // Every 20 ms of idling is followed by computeScroll, which moves the scroll on until
            // the value changes. The outer loop then repeats until the target is reached.
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                picker.computeScroll()
                picker.value != old
            }
        }
    }

    @Test
    fun signedOutBillsAreKeptInTheirMonthAndDayWithTotals() {
        // A type-3 book is saved on the device; the book selector later offers 宠物账本.
        BillStore.addBook(BookTypeItem().apply { booksType = 3 })
        val activity = start()
        activity.tap(R.id.tv_finish)
        // Finishing with no amount entered shows this toast and saves nothing.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())

        // The pet book, an income of 兼职, 12+3.5 worked out by "=".
        activity.tap(R.id.tv_select_accout)
        row(ShadowDialog.getLatestDialog().findViewById(R.id.ry_selector), "宠物账本").performClick()
        assertEquals("宠物账本", activity.text(R.id.tv_select_accout))
        activity.tap(R.id.tv_income)
        activity.category("兼职")
        activity.tap(R.id.tv_key_1, R.id.tv_key_2, R.id.tv_key_plus, R.id.tv_key_3, R.id.tv_key_point, R.id.tv_key_5)
        // While an expression is pending, the finish button reads "=".
        assertEquals(listOf("12+3.5", "="), listOf(activity.text(R.id.tv_bill_amount), activity.text(R.id.tv_finish)))
        activity.tap(R.id.tv_finish)
        // A tap on it works out 12+3.5 = 15.5 and turns the button back to 完成.
        assertEquals(listOf("15.5", "完成"), listOf(activity.text(R.id.tv_bill_amount), activity.text(R.id.tv_finish)))

        // 7 March of last year.
        activity.tap(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // The wheels are set directly; the confirm click reads all three.
        picker.findViewById<NumberPicker>(R.id.year).value = lastYear
        picker.findViewById<NumberPicker>(R.id.month).value = 3
        picker.findViewById<NumberPicker>(R.id.day).value = 7
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        // The chosen date is shown as year年MM月dd日 with zero padding, for example 03月07日.
        assertEquals("${lastYear}年03月07日", activity.text(R.id.tv_time))

        // A remark and a label typed in the label's own dialog.
        activity.tap(R.id.tv_remark)
        val remark = activity.dialog("mInputRemarkDialog").requireView()
        remark.findViewById<EditText>(R.id.et_remark).setText("加班")
        remark.findViewById<View>(R.id.tv_label).performClick()
        // The label dialog opens from et_label_content inside the remark dialog, after tv_label is
        // clicked.
        remark.findViewById<View>(R.id.et_label_content).performClick()
        val label = activity.dialog("mInputLablDialog").requireView()
        label.findViewById<EditText>(R.id.et_remark).setText("周末")
        label.findViewById<View>(R.id.tv_confirm).performClick()
        remark.findViewById<View>(R.id.tv_confirm).performClick()
        // The remark field shows the label first and the remark after it: 周末 then 加班.
        assertEquals("周末加班", activity.text(R.id.tv_remark))

        // 再记 keeps the screen open with a fresh form; 完成 saves the next one and closes.
        activity.tap(R.id.tv_again)
        assertFalse(activity.isFinishing)
        // 再记 saves the bill and resets the amount to 0, the remark to empty and the date to today,
        // so the second bill's date must be picked again.
        assertEquals(listOf("0", "", today), listOf(activity.text(R.id.tv_bill_amount), activity.text(R.id.tv_remark), activity.text(R.id.tv_time)))
        activity.tap(R.id.tv_time)
        ShadowDialog.getLatestDialog().apply {
            findViewById<NumberPicker>(R.id.year).value = lastYear
            findViewById<NumberPicker>(R.id.month).value = 3
            findViewById<NumberPicker>(R.id.day).value = 7
        }.findViewById<View>(R.id.tv_confirm).performClick()
        activity.tap(R.id.tv_expense)
        activity.category("餐饮")
        // A remark alone is taken; then the label kept from the first bill is offered and picked.
        activity.tap(R.id.tv_remark)
        val next = activity.dialog("mInputRemarkDialog").requireView()
        next.findViewById<EditText>(R.id.et_remark).setText("早饭")
        next.findViewById<View>(R.id.tv_confirm).performClick()
        // The remark field is waited on before the dialog is opened again.
        waitFor { activity.text(R.id.tv_remark) == "早饭" }
        activity.tap(R.id.tv_remark)
        // The label saved with the first bill is listed in ry_label and chosen from there.
        row(activity.dialog("mInputRemarkDialog").requireView().findViewById(R.id.ry_label), "周末").performClick()
        activity.dialog("mInputRemarkDialog").requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // With a single operand, 4, the finish button still reads 完成, so one tap saves and closes.
        activity.tap(R.id.tv_key_4, R.id.tv_finish)
        assertTrue(activity.isFinishing)

        val group = BillStore.getBillGroups()!!.single()
        // Both bills fall in one group: month "yyyy-03" in book type 3.
        assertEquals(listOf("$lastYear-03", 3), listOf(group.date, group.billType))
        val day = group.jzHomeBillBean!!.dailyBillDetailList!!.single()
        // One day holds both bills: income 15.5 and expense 4, and the month totals equal that
        // day's.
        assertEquals(listOf("15.5", "4"), listOf(day.incomeAmount, day.expenditureAmount))
        assertEquals(listOf("15.5", "4"), listOf(group.jzHomeBillBean!!.totalIncomeAmount, group.jzHomeBillBean!!.totalExpenditureAmount))
        // Empty remarks or labels turn into null through takeUnless. The income is listed before
        // the expense.
        assertEquals(listOf("兼职 15.5 加班 周末", "餐饮 4 早饭 周末"), day.userAccountBooks.map { "${it.billName} ${it.billAmount} ${it.remarks.takeUnless { r -> r == "" }} ${it.tagName.takeUnless { t -> t == "" }}" })
        // The label is stored once even though two bills carry it.
        assertEquals(listOf("周末"), BillStore.getLabels().map { it.labelContent })
    }

    @Test
    fun backToTodayGivesTheDayWheelTodaysMonth() {
        val now = LocalDate.now()
        val activity = start()
        activity.tap(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // A month of another length than today's: February, or January in February.
        turnTo(picker.findViewById(R.id.month), if (now.monthValue == 2) 1 else 2)
        picker.findViewById<View>(R.id.tv_back_current).performClick()
        val day = picker.findViewById<NumberPicker>(R.id.day)
        assertEquals(listOf(now.lengthOfMonth(), now.lengthOfMonth(), now.dayOfMonth),
            listOf(day.maxValue, day.displayedValues.size, day.value))
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("${now.year}年%02d月%02d日".format(now.monthValue, now.dayOfMonth), activity.text(R.id.tv_time))
    }

    @Test
    fun signedInBillsAreCreatedOnTheServer() {
        // signIn signs in with this phone number for this test.
        signIn("13910010005")
        // A type-2 book is created on the server through ApiClient(1); the selector lists it as
        // 日常账本.
        runBlocking { ApiClient(1).api().addBook(BookTypeItem().apply { booksType = 2 }) }
        val activity = start()
        activity.tap(R.id.tv_select_accout)
        val books = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.ry_selector)
        // The book list fills in after the server replies, so it is laid out and checked again
        // until 日常账本 appears.
        waitFor { layOut(books.rootView).let { texts(books).contains("日常账本") } }
        row(books, "日常账本").performClick()
        activity.category("交通")
        // The amount going back to "0" shows that the first bill's save has finished.
        activity.tap(R.id.tv_key_8, R.id.tv_again)
        waitFor { activity.text(R.id.tv_bill_amount) == "0" }
        assertFalse(activity.isFinishing)
        activity.category("购物")
        activity.tap(R.id.tv_key_2, R.id.tv_key_0, R.id.tv_finish)
        waitFor { activity.isFinishing }

        // The month is asked for by today's yyyy-MM in book 2: 8 + 20 = 28.00.
        val month = runBlocking { ApiClient(1).api().getMonthBills(today.substring(0, 7), 2) }.data
        assertEquals("28.00", month.totalExpenditureAmount)
        // The newer bill, 购物, comes first.
        assertEquals(listOf("购物", "交通"), month.dailyBillDetailList!!.single().userAccountBooks.map { it.billName })
        // Signed-in bills are kept on the server only, so the device has no groups.
        assertNull(BillStore.getBillGroups())
    }

    @Test
    fun aSessionTheServerNoLongerKnowsIsSentToSignIn() {
        // A token the server does not accept; finishing a bill with it signs the user out.
        KeyValueStore.getInstance().put("token", "expired")
        val activity = start()
        activity.tap(R.id.tv_key_5, R.id.tv_finish)
        waitFor { !isLoggedIn() }
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The add screen stays open behind the sign-in screen.
        assertFalse(activity.isFinishing)
    }
}
