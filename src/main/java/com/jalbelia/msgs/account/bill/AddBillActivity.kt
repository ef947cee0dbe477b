/*
 * Builds a bill from the screen's state and saves it, either through createBill or editBill in a
 * main-thread coroutine when signed in, or into BillStore otherwise. initView reads the intent
 * extras first: the type and book, and for an edit the bill's ids, name, amount, date, remark and
 * tag. initData then wires the type tabs, the date and book dialogs, the remark dialog and the
 * keypad. The keypad edits the amount text as a small sum, and invokeAppendBill folds that sum
 * into one number through calculateAmount before it checks the amount and builds the BillBean.
 * selectBillType keeps billType and billCategories in step and rebuilds the category grid.
 */
package com.jalbelia.msgs.account.bill

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.utils.StatusBarUtils
import app.common.utils.ToastUtils
import app.common.utils.ViewClickBinder
import app.ui.dialog.BookTypeDialog
import app.ui.dialog.DatePickerDialog
import app.user.common.isLoggedIn
import app.utils.common.BillStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltavo.msgs.account.bill.createBill
import com.daltavo.msgs.account.bill.editBill
import com.evbera.jdsu.LabelDialog
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.BillCategory
import com.ixnotro.tyjw.TaggedData
import com.jalbelia.msgs.account.leyx.AppendBillOneAction
import com.jalbelia.msgs.account.leyx.BillIconAction
import com.jalbelia.msgs.account.leyx.BillTypeSelectedListener
import com.jalbelia.msgs.account.leyx.FinishButtonAction
import com.jalbelia.msgs.account.leyx.RemarkSaveAction
import com.jalbelia.msgs.account.leyx.ShowRemarkDialogAction
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Records a bill, or edits one (isAppend 2): its bill type (1 income, 2 expense), category, amount
 * typed on the keypad, date, remark, label and account book. A signed-in user's bills go to the
 * server, a signed-out user's stay on the device.
 */
class AddBillActivity : BaseActivity2() {
    /**
     * Position i holds the book whose booksType is i + 1. getBillTypeName and booksType both map
     * through this order, so reordering the list changes the booksType that saved bills carry.
     */
    private val bookNames = listOf("标准账本", "日常账本", "宠物账本", "生意账本", "家庭账本", "理财账本")

    /** 1 income, 2 expense. */
    private var billType = 2
    /** 2 when an existing bill is edited. */
    private var isAppend = 1
    /**
     * billId, dailyBillId and chooseMonth stay 0, 0 and null unless isAppend is 2. Then they
     * identify the bill being replaced, both in the BillBean sent for saving and in
     * BillStore.removeBill.
     */
    private var billId = 0L
    private var dailyBillId = 0L
    private var chooseMonth: String? = null
    /** yyyy-MM-dd */
    private var billDate = ""
    /**
     * The coroutine scope is not bound to the activity, so onDestroy cancels this job. Only the
     * latest save is held.
     */
    private var saveJob: Job? = null

    /** The categories of the bill type. */
    var billCategories: List<BillCategory> = BillStore.expenseCategories
    /**
     * Reads billCategories on each access, so it follows the switches made by selectBillType.
     */
    val billTypes get() = billCategories
    /**
     * A new adapter replaces this one whenever the bill type changes.
     */
    var billIconPicker: BaseQuickAdapter<BillCategory, BaseViewHolder>? = null

    /** The remark. */
    var remark = ""
    /** The label. */
    var label = ""
    /** The account book's name. */
    var accountType: String? = null
    /** The remark and label dialog, made on first use. */
    var remarkDialog: LabelDialog? = null

    override fun setLayoutId() = R.layout.activity_add_bill

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this, findViewById(R.id.rl_title))
        // With no extras the screen starts as a new expense bill in the first book.
        isAppend = intent.getIntExtra("isAppend", 1)
        accountType = intent.getStringExtra("accountType") ?: getBillTypeName(1)
        billType = intent.getIntExtra("billType", 2)
        // Any billType other than 1 gets the expense categories.
        billCategories = if (billType == 1) BillStore.incomeCategories else BillStore.expenseCategories
        billIconPicker = createBillIconPicker()
        // Shows the type's first category. For an edit, the lines below then overwrite the icon,
        // name and amount with the edited bill's values.
        refreshBillDisplay()
        findViewById<TextView>(R.id.tv_select_accout).text = getBillTypeAccount()
        // The date is formatted as yyyy-MM-dd with the device's default locale.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        findViewById<TextView>(R.id.tv_time).text = today
        // billDate starts as today, so a bill saved without opening the date picker is dated
        // today.
        intentBillDate(today)
        if (isAppend == 2) {
            billId = intent.getLongExtra("billId", 0L)
            dailyBillId = intent.getLongExtra("dailyBillId", 0L)
            chooseMonth = intent.getStringExtra("chooseMonth")
            val billName = intent.getStringExtra("billName")
            // The edited bill's name picks its icon through BillStore.billIcon instead of the
            // first category.
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(BillStore.billIcon(billName))
            findViewById<TextView>(R.id.tv_bill_name).text = billName
            findViewById<TextView>(R.id.tv_bill_amount).text = intent.getStringExtra("billAmount")
            // When the billDate extra is missing, the edit keeps today's date.
            intent.getStringExtra("billDate")?.let {
                findViewById<TextView>(R.id.tv_time).text = it
                intentBillDate(it)
            }
            // Hands the edited bill's remark and tag name to RemarkSaveAction, using empty strings
            // when the extras are missing.
            RemarkSaveAction(this, intent.getStringExtra("remarks") ?: "", intent.getStringExtra("tagName") ?: "").invoke()
            // An edit saves the one bill and closes.
            findViewById<View>(R.id.tv_again).visibility = View.GONE
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_expense).setOnClickListener { selectBillType(2) }
        findViewById<TextView>(R.id.tv_income).setOnClickListener { selectBillType(1) }
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            val dialog = DatePickerDialog(this, true, true)
            dialog.setOnDateSetListener(AddBillDateListener(this))
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_select_accout).setOnClickListener {
            val dialog = BookTypeDialog(this)
            dialog.setOnTypeSelectedListener(BillTypeSelectedListener(this))
            dialog.show()
            // selectType gets the 1-based booksType of the current book, so the dialog opens on
            // that book.
            dialog.selectType(booksType())
        }
        findViewById<TextView>(R.id.tv_remark).setOnClickListener { ShowRemarkDialogAction(this).invoke() }
        // The delete key maps to the empty string, which onKey treats as backspace.
        val keys = mapOf(
            R.id.tv_key_0 to "0", R.id.tv_key_1 to "1", R.id.tv_key_2 to "2", R.id.tv_key_3 to "3",
            R.id.tv_key_4 to "4", R.id.tv_key_5 to "5", R.id.tv_key_6 to "6", R.id.tv_key_7 to "7",
            R.id.tv_key_8 to "8", R.id.tv_key_9 to "9", R.id.tv_key_point to ".", R.id.tv_key_plus to "+",
            R.id.tv_key_minus to "-", R.id.tv_key_delete to ""
        )
        // Every key shares onKey, which rebuilds the whole amount text from the key pressed.
        for ((id, key) in keys) {
            findViewById<TextView>(id).setOnClickListener { onKey(key) }
        }
        ViewClickBinder.bind(findViewById(R.id.tv_again), AppendBillOneAction(this))
        ViewClickBinder.bind(findViewById(R.id.tv_finish), FinishButtonAction(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        saveJob?.cancel()
    }

    /** Gives the bill the stored label at [position]; -1 gives it none. */
    fun tagName(position: Int) {
        // getOrNull turns any out-of-range position into an empty label, not only -1.
        label = BillStore.getLabels().getOrNull(position)?.labelContent ?: ""
    }

    /**
     * Stores only the date. Each caller sets the tv_time text separately.
     */
    fun intentBillDate(date: String) {
        billDate = date
    }

    /** The name of account book [position] (its booksType 1 to 6). */
    fun getBillTypeName(position: Int) = bookNames.getOrElse(position - 1) { bookNames[0] }

    fun getBillTypeAccount() = accountType ?: getBillTypeName(1)

    /**
     * indexOf gives -1 for a name that is not in bookNames, such as null, and the coercion turns
     * the resulting 0 into 1. The second name gives 2.
     */
    private fun booksType() = (bookNames.indexOf(accountType) + 1).coerceAtLeast(1)

    /** The grid of the bill type's categories; a tap picks one. */
    fun createBillIconPicker(): BaseQuickAdapter<BillCategory, BaseViewHolder> {
        // The adapter gets its own mutable copy of the current categories.
        val picker = object : BaseQuickAdapter<BillCategory, BaseViewHolder>(R.layout.layout_item_bill_category, billCategories.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: BillCategory) {
                holder.setImageResource(R.id.iv_type, item.billIcon).setText(R.id.tv_name, item.billName)
            }
        }
        // The tapped position is passed to BillIconAction and indexes the current category list.
        picker.setOnItemClickListener { _, _, position -> BillIconAction(this, position).invoke() }
        // Each call sets a fresh adapter on ry_type, which drops the previous type's grid.
        findViewById<RecyclerView>(R.id.ry_type).adapter = picker
        return picker
    }

    /** Shows the bill type's tab as chosen and its first category. */
    fun refreshBillDisplay() {
        findViewById<TextView>(R.id.tv_expense).isSelected = billType == 2
        findViewById<TextView>(R.id.tv_income).isSelected = billType == 1
        // Indexing [0] throws if the category list is empty. The first entry's selected icon and
        // its name are shown as the default choice.
        findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billCategories[0].billIconSelect)
        findViewById<TextView>(R.id.tv_bill_name).text = billCategories[0].billName
    }

    /**
     * Choosing the same type again still rebuilds the grid and resets the shown category to the
     * first one, even on an edit.
     */
    private fun selectBillType(type: Int) {
        billType = type
        billCategories = if (type == 1) BillStore.incomeCategories else BillStore.expenseCategories
        billIconPicker = createBillIconPicker()
        refreshBillDisplay()
    }

    /** A key of the keypad: a digit, ".", "+", "-", or "" to delete the last character. */
    private fun onKey(key: String) {
        val tvAmount = findViewById<TextView>(R.id.tv_bill_amount)
        val text = tvAmount.text.toString()
        // number is the last operand. For '12+3.5' it is '3.5', and for '12+' it is empty.
        val number = text.substringAfterLast('+').substringAfterLast('-')
        tvAmount.text = when {
            // Deleting never leaves the text empty: '7' becomes '0', and '12' becomes '1'.
            key.isEmpty() -> if (text.length > 1) text.dropLast(1) else "0"
            // An operator replaces a trailing operator, so '12+' followed by '-' gives '12-'.
            // Otherwise it is appended, so '0' followed by '+' gives '0+'.
            key == "+" || key == "-" -> (if (text.endsWith("+") || text.endsWith("-")) text.dropLast(1) else text) + key
            // A second point in the same operand is ignored. A point right after an operator
            // starts '0.', so '12+' followed by '.' gives '12+0.'.
            key == "." -> if (number.contains(".")) text else text + (if (number.isEmpty()) "0." else ".")
            // A digit replaces a lone '0', so pressing '5' shows '5' rather than '05'.
            text == "0" -> key
            else -> text + key
        }
        // While the amount holds a sum the finish button reads "=" and works it out first.
        findViewById<TextView>(R.id.tv_finish).text = if (tvAmount.text.contains(Regex("[+-]"))) "=" else "完成"
    }

    /** Works out the sum typed on the keypad ("12+3.5-2") into the amount. */
    fun calculateAmount() {
        val tvAmount = findViewById<TextView>(R.id.tv_bill_amount)
        var sum = BigDecimal.ZERO
        var sign = "+"
        // The pattern splits the text into operator tokens and the runs between them. For example,
        // '12+3.5-2' becomes 12, +, 3.5, -, 2, and the sum is 12 + 3.5 - 2 = 13.5.
        for (part in Regex("[+-]|[^+-]+").findAll(tvAmount.text)) {
            // Each operator sets the sign for the next number. A trailing operator has no number
            // after it, so '12+' gives 12. '5-8' gives -3.
            if (part.value == "+" || part.value == "-") sign = part.value
            else sum = if (sign == "+") sum.add(BigDecimal(part.value)) else sum.subtract(BigDecimal(part.value))
        }
        // stripTrailingZeros turns 13.50 into 13.5. toPlainString keeps a result like 10, which
        // strips to 1E+1, printed as '10'.
        tvAmount.text = sum.stripTrailingZeros().toPlainString()
        findViewById<TextView>(R.id.tv_finish).text = "完成"
    }

    /**
     * Saves the bill: [type] 2 closes the screen afterwards (完成), 1 clears the form for the next
     * bill (再记).
     */
    fun invokeAppendBill(type: Int) {
        // Runs first, so a pending sum such as '12+3' is saved as 15 and the text parses as one
        // number.
        calculateAmount()
        val amount = BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())
        // Zero and negative results, such as '5-8' giving -3, stop here with a toast and save
        // nothing.
        if (amount.signum() <= 0) {
            ToastUtils.show("请输入金额")
            return
        }
        val bill = BillBean()
        bill.billType = billType
        bill.billTypeName = if (billType == 1) "收入" else "支出"
        bill.billName = findViewById<TextView>(R.id.tv_bill_name).text.toString()
        bill.billAmount = amount.toPlainString()
        bill.billDate = billDate
        bill.remarks = remark
        bill.tagName = label
        // The book name is mapped back to its 1-based booksType through bookNames.
        bill.booksType = booksType()
        // Only an edit carries the old ids, and they mark which stored bill the save replaces.
        if (isAppend == 2) {
            bill.id = billId
            bill.dailyBillId = dailyBillId
            bill.chooseMonth = chooseMonth
        }
        // A signed-out user's bill never reaches the coroutine or the progress dialog.
        if (!isLoggedIn()) {
            saveLocalBill(bill, type)
            return
        }
        // The device keeps the labels for the label dialog, as it does for a signed-out user's bills.
        if (label.isNotEmpty()) BillStore.addLabel(label)
        showProgressDialog(R.string.loading)
        // type is passed through unchanged to createBill or editBill. The job is kept so that
        // onDestroy can cancel it.
        saveJob = CoroutineScope(Dispatchers.Main).launch {
            if (isAppend == 2) editBill(bill, type) else createBill(bill, type)
        }
    }

    /** Keeps a signed-out user's bill on the device; an edited bill takes the old one's place. */
    private fun saveLocalBill(bill: BillBean, type: Int) {
        // For an edit, the old entry is removed by month and both ids before the new one is added,
        // so the bill is not stored twice.
        if (isAppend == 2) BillStore.removeBill(chooseMonth, dailyBillId, billId)
        BillStore.addBill(bill)
        // TaggedData(100) is posted for every local save, whether new or edited.
        EventBus.getDefault().post(TaggedData(100))
        if (type == 2) {
            if (isAppend == 2) {
                ToastUtils.show("修改成功")
                // Only an edit returns the saved bill, under result code 100. A new bill just
                // closes.
                intent.putExtra("singleBillBean", bill)
                setResult(100, intent)
            }
            finish()
            return
        }
        // Clears the form for the next bill but keeps the bill type and the book.
        findViewById<TextView>(R.id.tv_remark).text = ""
        tagName(-1)
        label = ""
        remark = ""
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        findViewById<TextView>(R.id.tv_time).text = today
        intentBillDate(today)
        // Resets the shown category to the current type's first one. billType itself is unchanged.
        refreshBillDisplay()
        // The amount goes back to '0', which the first digit pressed then replaces.
        findViewById<TextView>(R.id.tv_bill_amount).text = "0"
    }
}
