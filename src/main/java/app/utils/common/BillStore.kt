package app.utils.common

import app.common.utils.KeyValueStore
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.BillCategory
import com.ixnotro.tyjw.BillLabel
import com.ixnotro.tyjw.BookTypeItem
import com.ixnotro.tyjw.DayBillGroup
import com.ixnotro.tyjw.HomeBillBean
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * What a signed-out user records stays on the device: the bills, grouped by month and account
 * book, the account books added, and the labels given to bills.
 */
object BillStore {
    private const val GROUPS = "billGroups"
    private const val BOOKS = "billTypeList"
    private const val LABELS = "labels"

    val expenseCategories = listOf("餐饮", "购物", "日用", "交通", "房租", "娱乐", "医疗", "其他").map { BillCategory(billName = it) }
    val incomeCategories = listOf("工资", "兼职", "理财", "礼金", "其他").map { BillCategory(billName = it) }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getBillGroups(): MutableList<DayBillGroup>? = KeyValueStore.getInstance().get(GROUPS) as? MutableList<DayBillGroup>

    @JvmStatic
    fun setBillGroups(groups: List<DayBillGroup>) = KeyValueStore.getInstance().put(GROUPS, ArrayList(groups))

    /** Adds a bill to its month, book and day, and adds its amount to the day's and month's totals. */
    fun addBill(bill: BillBean) {
        val groups = getBillGroups() ?: ArrayList()
        val month = bill.billDate!!.substring(0, 7)
        val group = groups.find { it.date == month && it.billType == bill.booksType }
            ?: DayBillGroup().apply { date = month; billType = bill.booksType; jzHomeBillBean = HomeBillBean() }.also { groups.add(it) }
        val monthBean = group.jzHomeBillBean!!
        val days = monthBean.dailyBillDetailList!!
        val allDays = groups.flatMap { it.jzHomeBillBean!!.dailyBillDetailList!! }
        val day = days.find { it.billDate == bill.billDate } ?: HomeBillBean.DailyBillDetail().apply {
            id = (allDays.maxOfOrNull { it.id } ?: 0) + 1
            billDate = bill.billDate
            weekFlag = SimpleDateFormat("EEEE", Locale.CHINA).format(SimpleDateFormat("yyyy-MM-dd").parse(bill.billDate!!)!!)
            days.add(this)
            days.sortByDescending { it.billDate }
        }
        bill.id = (allDays.flatMap { it.userAccountBooks }.maxOfOrNull { it.id } ?: 0) + 1
        bill.dailyBillId = day.id
        bill.chooseMonth = month
        day.userAccountBooks.add(bill)
        addToTotals(monthBean, day, bill.billType, BigDecimal(bill.billAmount))
        setBillGroups(groups)
        if (!bill.tagName.isNullOrEmpty()) addLabel(bill.tagName!!)
    }

    /** Takes a bill out of its day and month of [month], its amount off their totals; a day left empty goes. */
    fun removeBill(month: String?, dailyBillId: Long, billId: Long) {
        val groups = getBillGroups() ?: return
        for (group in groups.filter { it.date == month }) {
            val monthBean = group.jzHomeBillBean!!
            val day = monthBean.dailyBillDetailList!!.find { it.id == dailyBillId } ?: continue
            val old = day.userAccountBooks.find { it.id == billId } ?: continue
            addToTotals(monthBean, day, old.billType, BigDecimal(old.billAmount).negate())
            day.userAccountBooks.remove(old)
            if (day.userAccountBooks.isEmpty()) monthBean.dailyBillDetailList!!.remove(day)
        }
        setBillGroups(groups)
    }

    private fun addToTotals(month: HomeBillBean, day: HomeBillBean.DailyBillDetail, billType: Int, amount: BigDecimal) {
        if (billType == 1) {
            day.incomeAmount = BigDecimal(day.incomeAmount).add(amount).toString()
            month.totalIncomeAmount = BigDecimal(month.totalIncomeAmount).add(amount).toString()
        } else {
            day.expenditureAmount = BigDecimal(day.expenditureAmount).add(amount).toString()
            month.totalExpenditureAmount = BigDecimal(month.totalExpenditureAmount).add(amount).toString()
        }
    }

    /** The account books added on the device, the standard book not among them. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getLocalBooks(): ArrayList<BookTypeItem>? = KeyValueStore.getInstance().get(BOOKS) as? ArrayList<BookTypeItem>

    /** The standard book, then the books added on the device. */
    fun getBookTypes(): MutableList<BookTypeItem> {
        val books: MutableList<BookTypeItem> = mutableListOf(BookTypeItem())
        getLocalBooks()?.filter { it.booksType != 1 }?.let { books.addAll(it) }
        return books
    }

    fun addBook(book: BookTypeItem) {
        val books = getLocalBooks() ?: ArrayList()
        if (books.none { it.booksType == book.booksType }) books.add(book)
        KeyValueStore.getInstance().put(BOOKS, books)
    }

    /** Removes an account book and the bills recorded in it. */
    fun deleteBook(book: BookTypeItem) {
        getLocalBooks()?.let { books -> KeyValueStore.getInstance().put(BOOKS, ArrayList(books.filter { it.booksType != book.booksType })) }
        getBillGroups()?.let { groups -> setBillGroups(groups.filter { it.billType != book.booksType }) }
    }

    /** The icon of a bill category. */
    @JvmStatic
    fun billIcon(name: String?): Int =
        ((expenseCategories + incomeCategories).find { it.billName == name } ?: BillCategory()).billIconSelect

    @Suppress("UNCHECKED_CAST")
    fun getLabels(): List<BillLabel> =
        (KeyValueStore.getInstance().get(LABELS) as ArrayList<String>? ?: ArrayList()).map { BillLabel(it) }

    /** Keeps a label for the label list, the newest first and six at most. */
    fun addLabel(label: String) {
        val labels = getLabels().map { it.labelContent }.filter { it != label }
        KeyValueStore.getInstance().put(LABELS, ArrayList((listOf(label) + labels).take(6)))
    }

    /** Forgets the bills and account books kept on the device. */
    fun clear() {
        KeyValueStore.getInstance().remove(GROUPS)
        KeyValueStore.getInstance().remove(BOOKS)
    }
}
