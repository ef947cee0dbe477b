/*
 * Tests the bill detail screen. Bills are opened with the extras the home list sends, and the
 * fields shown are checked in a fixed order. Bills are edited through the add-bill screen, whose
 * result is handed back with receiveResult, and deleted through a confirm dialog. Signed out,
 * every change is checked against BillStore's day and month totals. Signed in, it is checked
 * through ApiClient(1) against the server. A delete with the server stopped must report a
 * ConnectException and leave the screen open.
 */
package com.jalbelia.msgs.account.bill

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.network.api.ApiClient
import app.utils.common.BillStore
import backend.BackendServer
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.HomeBillBean
import com.sun.net.httpserver.HttpServer
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration

class BillDetailActivityTest : AppTest() {
    /**
     * Each use builds a new ApiClient(1).
     */
    private val api get() = ApiClient(1).api()

    /**
     * Every test bill carries the remark 午饭 and the label 工作; the book is 1 unless given.
     */
    private fun bill(date: String, name: String, amount: String, book: Int = 1) = BillBean().apply {
        billDate = date; billName = name; billAmount = amount; booksType = book; remarks = "午饭"; tagName = "工作"
    }

    /** The bill's detail screen, opened as the home list opens it. */
    private fun open(bill: BillBean, book: String = "标准账本"): BillDetailActivity = Robolectric.buildActivity(
        BillDetailActivity::class.java, Intent().putExtra("billId", bill.id).putExtra("dailyBillId", bill.dailyBillId)
            .putExtra("billTypeName", bill.billTypeName).putExtra("billName", bill.billName).putExtra("billAmount", bill.billAmount)
            .putExtra("billDate", bill.billDate).putExtra("remarks", bill.remarks).putExtra("tagName", bill.tagName)
            .putExtra("billType", bill.billType).putExtra("chooseMonth", bill.billDate!!.substring(0, 7)).putExtra("accountType", book)
    ).setup().get()

    /**
     * Order: book, category, date, label, remark.
     */
    private fun shown(activity: BillDetailActivity) = listOf(R.id.tv_account_type, R.id.tv_bill_name, R.id.tv_time, R.id.tv_label, R.id.tv_remark)
        .map { activity.findViewById<TextView>(it).text.toString() }

    /** Makes the shown bill a [name] of [amount] on the add-bill screen and brings the result back. */
    private fun edit(detail: BillDetailActivity, name: String, amount: String, income: Boolean = false) {
        detail.findViewById<View>(R.id.tv_editor).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        val add = Robolectric.buildActivity(AddBillActivity::class.java, intent).setup().get()
        // The add screen comes filled in, with the remark field showing label then remark: 工作午饭.
        assertEquals(listOf(detail.billName, detail.billAmount, "工作午饭"), listOf(R.id.tv_bill_name, R.id.tv_bill_amount, R.id.tv_remark).map { add.findViewById<TextView>(it).text.toString() })
        if (income) add.findViewById<View>(R.id.tv_income).performClick()
        row(add.findViewById(R.id.ry_type), name).performClick()
        // Each character picks a key id by name, for example "35" taps tv_key_3 then tv_key_5.
        amount.forEach { add.findViewById<View>(add.resources.getIdentifier("tv_key_$it", "id", add.packageName)).performClick() }
        add.findViewById<View>(R.id.tv_finish).performClick()
        waitFor { add.isFinishing }
        // The add screen's result code and intent are passed to the detail screen as the answer to
        // the intent it started.
        shadowOf(detail).receiveResult(intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
    }

    private fun delete(detail: BillDetailActivity) {
        // 600 ms of idling first, so the delete tap is not too close to the one before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        detail.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    /**
     * There must be exactly one month group holding exactly one day.
     */
    private fun day(): HomeBillBean.DailyBillDetail = BillStore.getBillGroups()!!.single().jzHomeBillBean!!.dailyBillDetailList!!.single()

    @Test
    fun signedOutBillIsShownEditedAndDeletedOnTheDevice() {
        BillStore.addBill(bill("2024-05-06", "餐饮", "30"))
        BillStore.addBill(bill("2024-05-06", "交通", "5"))
        // The first listed bill of the day, 餐饮 30, is opened.
        val detail = open(BillStore.getBillGroups()!![0].jzHomeBillBean!!.dailyBillDetailList!![0].userAccountBooks[0])
        assertEquals(listOf("标准账本", "餐饮", "2024-05-06", "工作", "午饭"), shown(detail))
        // The category icon is set after the screen opens, so it is waited for.
        waitFor { detail.findViewById<ImageView>(R.id.iv_type).drawable != null }

        // 餐饮 30 becomes 购物 35: the day and month totals follow.
        edit(detail, "购物", "35")
        assertEquals("35", detail.billAmount)
        assertEquals(listOf("标准账本", "购物", "2024-05-06", "工作", "午饭"), shown(detail))
        // After the edit the day lists 交通 before 购物.
        assertEquals(listOf("交通 5", "购物 35"), day().userAccountBooks.map { "${it.billName} ${it.billAmount}" })
        // 5 + 35 = 40.
        assertEquals("40", day().expenditureAmount)

        // Signed out, with the network up, the delete takes it off the device and its amount off the totals.
        delete(detail)
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        assertEquals(listOf("交通"), day().userAccountBooks.map { it.billName })
        // The day and the month both drop to 5.
        assertEquals(listOf("5", "5"), listOf(day().expenditureAmount, BillStore.getBillGroups()!!.single().jzHomeBillBean!!.totalExpenditureAmount))
    }

    @Test
    fun signedInBillIsEditedAndDeletedOnTheServer() {
        signIn("13910010006")
        runBlocking { api.createBill(bill("2024-06-01", "购物", "18", book = 2)) }
        // The bill is read back from the server, so the detail screen gets its server id.
        val created = runBlocking { api.getMonthBills("2024-06", 2) }.data.dailyBillDetailList!!.single().userAccountBooks.single()
        val detail = open(created, "日常账本")
        assertEquals(listOf("日常账本", "购物", "2024-06-01", "工作", "午饭"), shown(detail))

        edit(detail, "日用", "9")
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("9", detail.billAmount)
        assertEquals(listOf("日常账本", "日用", "2024-06-01", "工作", "午饭"), shown(detail))
        // The server gives amounts with two decimals.
        assertEquals("9.00", runBlocking { api.getMonthBills("2024-06", 2) }.data.totalExpenditureAmount)

        delete(detail)
        waitFor { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // With its only bill gone, the month's day list comes back empty.
        assertEquals(emptyList<Any>(), runBlocking { api.getMonthBills("2024-06", 2) }.data.dailyBillDetailList)
    }

    @Test
    fun anExpenseMadeIncomeIsEditedAsIncome() {
        BillStore.addBill(bill("2024-05-06", "餐饮", "30"))
        val detail = open(day().userAccountBooks.single())
        edit(detail, "工资", "30", income = true)
        // After the result comes back, the detail's type becomes 收入.
        assertEquals("收入", detail.billTypeName)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        detail.findViewById<View>(R.id.tv_editor).performClick()
        val add = Robolectric.buildActivity(AddBillActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // Opening the editor again selects the income tab and not the expense tab.
        assertEquals(listOf(true, false), listOf(R.id.tv_income, R.id.tv_expense).map { add.findViewById<View>(it).isSelected })
    }

    @Test
    fun aDeleteThatCannotReachTheServerIsReported() {
        signIn("13910010007")
        runBlocking { api.createBill(bill("2024-06-02", "购物", "18")) }
        val created = runBlocking { api.getMonthBills("2024-06", 1) }.data.dailyBillDetailList!!.single().userAccountBooks.single()
        val detail = open(created)
        // The server goes away; the next test starts it again.
        val server = BackendServer::class.java.getDeclaredField("server").apply { isAccessible = true }
        (server.get(BackendServer) as HttpServer).stop(0)
        server.set(BackendServer, null)

        delete(detail)
        // The failure reaches the user as a toast naming ConnectException, and the screen does not
        // finish.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("ConnectException") == true }
        assertFalse(detail.isFinishing)
    }
}
