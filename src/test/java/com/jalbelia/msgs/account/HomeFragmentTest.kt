/*
 * Robolectric tests of the home tab inside MainActivity. When signed out, bills and books come
 * from the device's BillStore. The month list then filters by month and book, swipe-deletes
 * recompute the day and month totals, and books are added, switched and deleted on the device.
 * When signed in, bills and books are created on the backend with runBlocking calls through
 * ApiClient before the screen opens, and the server is queried again afterwards. Other tests cover
 * rows and header buttons opening screens, the upload of device data when the login event is
 * posted, and a sign-in with both network and backend down.
 */
package com.jalbelia.msgs.account

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.api.ApiClient
import app.user.common.logout
import app.utils.common.BillStore
import backend.BackendServer
import com.core.app.AppSetup
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.sun.net.httpserver.HttpServer
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.BookTypeItem
import com.ixnotro.tyjw.TaggedData
import com.jalbelia.msgs.MainActivity
import com.jalbelia.msgs.account.bill.AccountDetailActivity
import com.jalbelia.msgs.account.bill.AddBillActivity
import com.jalbelia.msgs.account.bill.BillDetailActivity
import com.jalbelia.msgs.account.bill.YearBillActivity
import com.jalbelia.msgs.account2.MyProfileActivity
import com.jalbelia.msgs.login.PhoneLoginActivity
import com.jalbelia.msgs.wycm.CalendarWidget
import com.xd.account.enjoycarving.R
import app.export.ExportActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.net.URI
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

class HomeFragmentTest : AppTest() {
    /**
     * month and lastMonth are yyyy-MM strings for the current month and the month before it; bill
     * dates are built by adding a day such as -01.
     */
    private val month = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().time)
    private val lastMonth = SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time)
    /**
     * Builds a new ApiClient(1) on every use, for calls that go straight to the backend and bypass
     * the screen.
     */
    private val api get() = ApiClient(1).api()

    /**
     * Builds a bill. Type 1 is labelled as income and any other type as spending; the book
     * defaults to 1 and the type to 2.
     */
    private fun bill(date: String, name: String, amount: String, type: Int = 2, book: Int = 1) = BillBean().apply {
        billDate = date; billName = name; billAmount = amount; billType = type; booksType = book
        billTypeName = if (type == 1) "收入" else "支出"
    }

    /**
     * Starts MainActivity and waits until the home fragment is resumed, so its views exist before
     * any lookup.
     */
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.homeFragment?.isResumed == true }
        return activity
    }

    /**
     * requireView throws if the home fragment has no view, which start has already ruled out.
     */
    private fun home(activity: MainActivity) = activity.homeFragment!!.requireView()

    /** The texts of the home screen once its list has been laid out. */
    private fun screen(activity: MainActivity) = texts(layOut(activity.window.decorView))

    private fun monthList(activity: MainActivity) = home(activity).findViewById<RecyclerView>(R.id.rv_month_bill)

    /** Swipes the bill row showing [amount] open and taps its delete area. */
    private fun swipeDelete(activity: MainActivity, amount: String) {
        // Finds the row by the amount text it shows; the cast fails if that row is not a
        // SwipeRevealLayout.
        val row = row(monthList(activity), amount) as SwipeRevealLayout
        // Opens the row without animation, so the delete area can be tapped straight away.
        row.open(false)
        row.findViewById<View>(R.id.delete_layout).performClick()
    }

    private fun bookList(activity: MainActivity): RecyclerView {
        // Moves the main looper's clock 600 ms forward before the book name is tapped, since this
        // helper often follows other taps closely.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        home(activity).findViewById<View>(R.id.tv_account_type).performClick()
        waitFor { true }
        // The book list lives in the fragment's accountTypeDialog, and both must exist after the
        // tap.
        return activity.homeFragment!!.accountTypeDialog!!.requireView().findViewById(R.id.ry_account_type)
    }

    /** Adds a book: the book list, its add-book dialog's row [rowId], and "use" on the book's screen. */
    private fun addBook(activity: MainActivity, rowId: Int) {
        bookList(activity)
        activity.homeFragment!!.accountTypeDialog!!.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(rowId).performClick()
        // The add-book row starts AccountDetailActivity. The test builds that activity from the
        // same intent, taps use, and passes its result back to MainActivity as a real return
        // would.
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
        detail.findViewById<View>(R.id.tv_use).performClick()
        waitFor { detail.isFinishing }
        shadowOf(activity).receiveResult(intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
    }

    @Test
    fun signedOutListShowsTheMonthOfTheBookFromTheDevice() {
        // Only this month's book-1 bills should appear; the book-2 rent and last month's purchase
        // are left out.
        BillStore.addBill(bill("$month-01", "餐饮", "12.5"))
        BillStore.addBill(bill("$month-01", "工资", "100", type = 1))
        BillStore.addBill(bill("$month-02", "交通", "3"))
        BillStore.addBill(bill("$month-03", "房租", "50", book = 2))
        BillStore.addBill(bill("$lastMonth-15", "购物", "8"))
        val activity = start()
        waitFor { screen(activity).contains("-12.5") }
        val shown = screen(activity)
        // Each day shows its own totals, so month-01 shows income 100 and spending 12.5. Amounts
        // from the device appear as stored, with no fixed decimals.
        assertTrue(shown.containsAll(listOf("$month-02", "支出：3", "-3", "$month-01", "收入：100", "支出：12.5", "100", "餐饮")))
        assertFalse(shown.contains("-50") || shown.contains("-8"))

        // The calendar strip goes back a month.
        home(activity).findViewById<CalendarWidget>(R.id.calendarView).previousMonth()
        waitFor { true }
        assertTrue(screen(activity).containsAll(listOf("$lastMonth-15", "-8")))
        assertFalse(screen(activity).contains("-12.5"))

        // The month picker: one month on, day 1.
        home(activity).findViewById<TextView>(R.id.tv_home_date).performClick()
        waitFor { true }
        val dialog = ShadowDialog.getLatestDialog()
        // The right arrow moves the picker one month on, back to the current month, and picking
        // day 1 closes the dialog and sets the header.
        dialog.findViewById<View>(R.id.iv_right).performClick()
        clickDay(dialog.findViewById(R.id.calendarView), "1")
        waitFor { true }
        assertFalse(dialog.isShowing)
        assertEquals(month, home(activity).findViewById<TextView>(R.id.tv_home_date).text.toString())
        assertTrue(screen(activity).contains("-12.5"))

        // A month without bills shows the empty state.
        home(activity).findViewById<CalendarWidget>(R.id.calendarView).nextMonth()
        waitFor { true }
        assertTrue(screen(activity).contains("本月还没有账单，快去记一笔吧"))
        assertEquals(View.GONE, monthList(activity).visibility)
    }

    private fun clickDay(calendar: View, day: String) {
        // Depth-first search for the first clickable TextView whose text equals day. It returns
        // null when nothing matches, and the !! below then throws.
        fun find(v: View): View? = when {
            v is TextView && v.text == day && v.isClickable -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(calendar)!!.performClick()
    }

    @Test
    fun signedOutSwipeDeleteRecomputesTheTotals() {
        BillStore.addBill(bill("$month-01", "餐饮", "12.5"))
        BillStore.addBill(bill("$month-01", "交通", "2.5"))
        BillStore.addBill(bill("$month-02", "日用", "4"))
        val activity = start()
        // 12.5 + 2.5 makes the 15.0 spending total for month-01 before any delete.
        waitFor { screen(activity).contains("支出：15.0") }

        swipeDelete(activity, "-12.5")
        waitFor { !screen(activity).contains("-12.5") }
        assertTrue(screen(activity).containsAll(listOf("支出：2.5", "-2.5", "-4")))
        // The stored month spending goes from 19.0 (12.5 + 2.5 + 4) down to 6.5 once the 12.5 bill
        // is removed.
        assertEquals("6.5", BillStore.getBillGroups()!!.single().jzHomeBillBean!!.totalExpenditureAmount)

        // The last bill of a day takes the day with it.
        swipeDelete(activity, "-4")
        waitFor { !screen(activity).contains("$month-02") }
        // The day list of the single stored group now holds only month-01.
        assertEquals(listOf("$month-01"), BillStore.getBillGroups()!!.single().jzHomeBillBean!!.dailyBillDetailList!!.map { it.billDate })
    }

    @Test
    fun signedInListComesFromTheServerAndASwipeDeletesThere() {
        signIn("13910010001")
        // The bills are created on the server before start, so the first load reads them; the
        // book-2 bill must not appear under book 1.
        runBlocking {
            api.createBill(bill("$month-05", "餐饮", "20"))
            api.createBill(bill("$month-05", "交通", "7"))
            api.createBill(bill("$month-06", "购物", "1", book = 2))
        }
        val activity = start()
        // Amounts from the server carry two decimals, so 20 + 7 shows as 27.00.
        waitFor { screen(activity).contains("支出：27.00") }
        assertTrue(screen(activity).containsAll(listOf("$month-05", "-20.00", "-7.00")))
        assertFalse(screen(activity).contains("-1.00"))

        swipeDelete(activity, "-7.00")
        waitFor { screen(activity).contains("支出：20.00") }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertFalse(screen(activity).contains("-7.00"))
        // The server's own month total, 27.00 minus 7.00, shows that the delete reached the
        // server.
        assertEquals("20.00", runBlocking { api.getMonthBills(month, 1) }.data.totalExpenditureAmount)
    }

    @Test
    fun aRowOpensTheBillAndItsReturnReloadsTheMonth() {
        BillStore.addBill(bill("$month-01", "餐饮", "12.5").apply { remarks = "午饭"; tagName = "工作" })
        val activity = start()
        waitFor { screen(activity).contains("-12.5") }

        // Tapping the row's icon area opens BillDetailActivity, with the bill's fields, the shown
        // month and the book name passed as string extras.
        row(monthList(activity), "-12.5").findViewById<View>(R.id.icon_layout).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BillDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("餐饮", "12.5", "$month-01", "午饭", "工作", month, "标准账本"),
            listOf("billName", "billAmount", "billDate", "remarks", "tagName", "chooseMonth", "accountType").map { intent.getStringExtra(it) })

        // A bill added behind the screen shows up only after the detail screen returns RESULT_OK.
        BillStore.addBill(bill("$month-01", "交通", "3"))
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        waitFor { screen(activity).contains("-3") }
    }

    @Test
    fun headerButtonsOpenTheirScreens() {
        signIn("13910010002")
        val activity = start()
        // Each header button is tapped in turn and the next started activity is recorded. While
        // signed in, the budget button starts nothing, which gives null.
        val opened = listOf(R.id.iv_append_bill, R.id.tv_bill, R.id.tv_export, R.id.tv_message, R.id.iv_mine, R.id.tv_budget).map {
            home(activity).findViewById<View>(it).performClick()
            waitFor { true }
            shadowOf(activity).nextStartedActivity?.component?.className
        }
        assertEquals(listOf(AddBillActivity::class.java.name, YearBillActivity::class.java.name, ExportActivity::class.java.name,
            ReminderActivity::class.java.name, MyProfileActivity::class.java.name, null), opened)

        // Signed out, the budget button asks for sign-in.
        logout()
        // Moves the main looper's clock 600 ms forward before the budget tap that follows logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        home(activity).findViewById<View>(R.id.tv_budget).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signingInUploadsTheDeviceBillsAndBooksAndSigningOutClearsTheList() {
        BillStore.addBill(bill("$month-03", "餐饮", "9"))
        BillStore.addBill(bill("$month-03", "购物", "30", book = 3))
        BillStore.addBook(BookTypeItem().apply { booksType = 3 })
        val activity = start()
        waitFor { screen(activity).contains("-9") }
        // The home tab's check of the signed-out session has answered before the user signs in.
        waitFor { ShadowToast.shownToastCount() == 1 }

        val token = signIn("13910010003")
        // Posting TaggedData(1) on EventBus after signIn is what starts the upload of the device
        // bills and books.
        EventBus.getDefault().post(TaggedData(1))
        // -9.00, with two decimals, shows that the list now comes from the server.
        waitFor { screen(activity).contains("-9.00") }
        // The device's bill groups become an empty list, and the local books later become null.
        assertEquals(emptyList<Any>(), BillStore.getBillGroups())
        waitFor { BillStore.getLocalBooks() == null }
        runBlocking {
            // Book 3 and its 30.00 bill now exist on the server under the new token.
            assertEquals(listOf(3), api.loadBookTypes(token).data.map { it.booksType })
            assertEquals("30.00", api.getMonthBills(month, 3).data.totalExpenditureAmount)
        }

        // After logout, the list shows the empty-month message and no longer shows the server
        // bill.
        logout()
        waitFor { true }
        assertTrue(screen(activity).contains("本月还没有账单，快去记一笔吧"))
        assertFalse(screen(activity).contains("-9.00"))
    }

    @Test
    fun signingInWithTheNetworkDownEndsTheLoadingAndKeepsTheDeviceBooks() {
        BillStore.addBook(BookTypeItem().apply { booksType = 3 })
        start()
        // The first toast is the signed-out check answering before signIn, as in the upload test.
        waitFor { ShadowToast.shownToastCount() == 1 }
        signIn("13910010005")
        val network = AppSetup.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the device looks offline.
        shadowOf(network).setActiveNetworkInfo(null)
        // The backend is gone too, so the upload of the book fails.
        val server = BackendServer::class.java.getDeclaredField("server").apply { isAccessible = true }
        (server.get(null) as HttpServer).stop(0)
        // The server field is read by reflection, stopped and set to null. The finally block
        // starts a server again on the port of server_url, so later tests can reach it.
        server.set(null, null)
        try {
            EventBus.getDefault().post(TaggedData(1))
            val loading = ShadowDialog.getLatestDialog()
            // The loading dialog must appear and then close, even though the upload fails.
            assertTrue(loading.isShowing)
            waitFor { !loading.isShowing }
            // The device book survives the failed upload.
            assertEquals(listOf(3), BillStore.getLocalBooks()!!.map { it.booksType })
        } finally {
            BackendServer.start(URI(AppSetup.context.getString(R.string.server_url)).port)
        }
    }

    @Test
    fun signedOutBooksAreAddedSwitchedAndDeletedOnTheDevice() {
        BillStore.addBill(bill("$month-01", "餐饮", "12.5"))
        BillStore.addBill(bill("$month-02", "猫粮", "40", book = 3))
        val activity = start()
        waitFor { screen(activity).contains("-12.5") }

        addBook(activity, R.id.iv_pet_account)
        // Adding the pet book while signed out stores book 3 on the device and switches the screen
        // to it, so only its -40 bill shows.
        assertEquals(listOf(3), BillStore.getLocalBooks()!!.map { it.booksType })
        waitFor { screen(activity).contains("-40") }
        assertEquals("宠物账本", home(activity).findViewById<TextView>(R.id.tv_account_type).text)
        assertFalse(screen(activity).contains("-12.5"))

        // The add-book dialog's "+" keeps a book at once, and the book list shows it.
        val added = bookList(activity)
        activity.homeFragment!!.accountTypeDialog!!.requireView().findViewById<View>(R.id.ly_add_accout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_add_daily).performClick()
        assertTrue(texts(layOut(added.rootView)).contains("日常账本"))
        // The + on the daily row stores book 2 at once, after book 3, and the list that is already
        // open shows it.
        assertEquals(listOf(3, 2), BillStore.getLocalBooks()!!.map { it.booksType })

        // Back to the standard book from the open list, then to the pet book again.
        row(added, "标准账本").performClick()
        waitFor { screen(activity).contains("-12.5") }
        row(bookList(activity), "宠物账本").performClick()
        waitFor { screen(activity).contains("-40") }

        // Delete the pet book: its bills go with it and the standard book shows.
        val list = bookList(activity)
        activity.homeFragment!!.accountTypeDialog!!.requireView().findViewById<View>(R.id.ly_manage_account).performClick()
        // Manage mode shows a delete control on each row, and tapping confirm in the following
        // dialog carries out the removal.
        row(list, "宠物账本").findViewById<View>(R.id.deleta).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor { screen(activity).contains("-12.5") }
        assertEquals("标准账本", home(activity).findViewById<TextView>(R.id.tv_account_type).text)
        // Only book 2 is left, and the single remaining bill group reports billType 1.
        assertEquals(listOf(2), BillStore.getLocalBooks()!!.map { it.booksType })
        assertEquals(listOf(1), BillStore.getBillGroups()!!.map { it.billType })
    }

    @Test
    fun signedInBooksAreAddedSwitchedAndDeletedOnTheServer() {
        val token = signIn("13910010004")
        // The book-6 income bill exists before start, so it shows only after that book is added
        // and chosen.
        runBlocking { api.createBill(bill("$month-02", "理财", "60", type = 1, book = 6)) }
        val activity = start()
        waitFor { screen(activity).contains("本月还没有账单，快去记一笔吧") }

        addBook(activity, R.id.iv_financial_account)
        waitFor { screen(activity).contains("60.00") }
        assertEquals("理财账本", home(activity).findViewById<TextView>(R.id.tv_account_type).text)

        val list = bookList(activity)
        // Waits until the laid-out list shows the financial book before entering manage mode.
        waitFor { layOut(list.rootView).let { texts(list).contains("理财账本") } }
        activity.homeFragment!!.accountTypeDialog!!.requireView().findViewById<View>(R.id.ly_manage_account).performClick()
        row(list, "理财账本").findViewById<View>(R.id.deleta).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Deleting the chosen book switches the header back to the standard book.
        waitFor { home(activity).findViewById<TextView>(R.id.tv_account_type).text == "标准账本" }
        runBlocking {
            // The server has no books left, and its book-6 income for the month is 0.00, so the
            // bill was removed along with its book.
            assertEquals(emptyList<Int>(), api.loadBookTypes(token).data.map { it.booksType })
            assertEquals("0.00", api.getMonthBills(month, 6).data.totalIncomeAmount)
        }
    }
}
