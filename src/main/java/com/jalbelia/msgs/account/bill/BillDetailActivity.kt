/*
 * Shows one bill whose fields arrive as intent extras, and offers share, edit and delete actions
 * for it. The mutable fields are shared by initView, the click handlers, onActivityResult and
 * bindBillData, so each handler reads the values current at click time. An edit returns through
 * onActivityResult with request code 100, which overwrites every field and redraws the screen.
 * Deleting goes to the server when signed in; otherwise it edits the bill list kept in BillStore
 * and subtracts the amount from that list's totals.
 */
package com.jalbelia.msgs.account.bill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daltavo.msgs.account.ShareBillActivity
import com.daltavo.msgs.base.BaseActivity2
import com.ixnotro.tyjw.BillBean
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R
import core.dialog.common.DeleteDialog
import app.common.utils.StatusBarUtils
import core.helper.common.BillStore
import core.helper.common.NetworkUtils
import core.helper.common.PreferenceStore
import core.helper.common.ViewClickBinder
import com.bumptech.glide.Glide
import core.network.common.ApiClient
import app.common.utils.ToastUtils
import app.user.common.goLogin
import app.user.common.isLoggedIn
import app.user.common.isTokenExpired
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BillDetailActivity : BaseActivity2() {
    /**
     * Together with dailyBillId, this locates the bill in the stored day structure: dailyBillId
     * picks the day's detail entry, and billId picks the item inside that entry's
     * userAccountBooks.
     */
    var billId: Long = 0L
        private set
    var dailyBillId: Long = 0
        private set
    /**
     * Falls back to 2 when the extra is missing; it is handed on to the edit screen and replaced
     * by the edited bill's type.
     */
    private var billType: Int = 2
    var billTypeName: String = ""
        private set
    var billName: String? = null
        private set
    /**
     * Must parse as a BigDecimal (for example "12.50") or the signed-out delete throws
     * NumberFormatException.
     */
    var billAmount: String = ""
        private set
    var billDate: String? = null
        private set
    var remarks: String? = null
        private set
    var tagName: String? = null
        private set
    var accountType: String? = null
        private set
    /**
     * Compared with each stored day's date to find the bill during a signed-out delete.
     */
    var chooseMonth: String? = ""
    /**
     * Kept so that onDestroy can cancel a server delete that is still running.
     */
    private var deleteJob: Job? = null

    override fun setLayoutId() = R.layout.activity_bill_detail
    override fun initView(savedInstanceState: Bundle?) {
        // Sets the "isFirst" preference to true every time this screen opens.
        PreferenceStore.put("isFirst", true)
        StatusBarUtils.initTop(this, findViewById(R.id.rl_title))
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0L)
        billType = intent.getIntExtra("billType", 2)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        tagName = intent.getStringExtra("tagName")
        accountType = intent.getStringExtra("accountType")
        dailyBillId = intent.getLongExtra("dailyBillId", 0L)
        // Overwritten only when the extra is present, so an absent extra leaves the field at its
        // initial value.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }
        showBanner(findViewById(R.id.fl_billdetail_container))
        // Runs only after every field is filled, because it reads them directly.
        bindBillData()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById(R.id.iv_share), object : ViewClickBinder.OnEventClickListener {
            // Each action body is passed to runWithInterstitial, which decides when the body runs.
            override fun onEventClick() = this@BillDetailActivity.runWithInterstitial {
                val intent = Intent(this@BillDetailActivity, ShareBillActivity::class.java)
                // Sharing needs only the date, name, type name and amount, plus the share flag set
                // to 1.
                intent.putExtra("billDate", billDate).putExtra("billName", billName)
                    .putExtra("billTypeName", billTypeName).putExtra("billAmount", billAmount)
                    .putExtra("share", 1)
                startActivity(intent)
            }
        })
        ViewClickBinder.bind(findViewById(R.id.tv_editor), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() = this@BillDetailActivity.runWithInterstitial {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                val intent = Intent(this@BillDetailActivity, AddBillActivity::class.java)
                // isAppend 2 and the full field set open the editor on this bill; request code 100
                // is what onActivityResult checks for.
                intent.putExtra("isAppend", 2).putExtra("billId", billId)
                    .putExtra("dailyBillId", dailyBillId).putExtra("billTypeName", billTypeName)
                    .putExtra("billName", billName).putExtra("billAmount", billAmount)
                    .putExtra("billDate", billDate).putExtra("billType", billType)
                    .putExtra("remarks", remarks).putExtra("tagName", tagName)
                    .putExtra("chooseMonth", chooseMonth).putExtra("accountType", accountType)
                startActivityForResult(intent, 100)
            }
        })
        ViewClickBinder.bind(findViewById(R.id.tv_delete), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() = this@BillDetailActivity.runWithInterstitial {
                DeleteDialog(this@BillDetailActivity).apply {
                    setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                            // Signed in, the server deletes the bill. Signed out, the list kept on
                            // the device is edited directly.
                            if (isLoggedIn()) {
                                // Signed in, removal happens on the server and the local list is
                                // not touched here.
                                deleteBill(billId)
                            } else {
                                // Remove the bill from the locally stored list and adjust the totals
                                val bills = BillStore.bills
                                if (bills != null) {
                                    var matched = false
                                    for (day in bills) {
                                        if (chooseMonth.equals(day.date) && !matched) {
                                            val dayBill = day.jzHomeBillBean!!
                                            val detailList = dayBill.dailyBillDetailList!!
                                            for (total in detailList) {
                                                if (total.id == dailyBillId && !matched) {
                                                    val accountBooks = total.userAccountBooks!!
                                                    for (item in accountBooks) {
                                                        if (item.id != billId || matched) {
                                                            continue
                                                        }
                                                        // The amount is subtracted from both the detail
                                                        // entry and the day totals. For example, "100.00"
                                                        // minus "12.50" gives "87.50". BigDecimal keeps the
                                                        // decimal digits exact.
                                                        if (billTypeName == "收入") {
                                                            total.incomeAmount = BigDecimal(total.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            dayBill.totalIncomeAmount = BigDecimal(dayBill.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        } else {
                                                            total.expenditureAmount = BigDecimal(total.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            dayBill.totalExpenditureAmount = BigDecimal(dayBill.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // The loop breaks right after this removal, so it
                                                        // never steps on through the list it just changed.
                                                        accountBooks.remove(item)
                                                        matched = true
                                                        break
                                                    }
                                                    // An entry whose last item was removed is dropped
                                                    // too, and the break leaves detailList for the same
                                                    // reason.
                                                    if (accountBooks.size == 0) {
                                                        detailList.remove(total)
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The whole list is written back even if nothing matched. The
                                    // toast and finish happen only when a stored list exists.
                                    BillStore.saveBills(bills)
                                    ToastUtils.show("删除成功")
                                    finish()
                                }
                            }
                        }
                    })
                }.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            // The cast throws if the result carries no BillBean under this key. Only a null intent
            // is checked.
            val singleBill = data.getSerializableExtra("singleBillBean") as BillBean
            // billType 1 maps to "收入" and every other value maps to "支出".
            billType = singleBill.billType
            billTypeName = if (singleBill.billType == 1) "收入" else "支出"
            billId = singleBill.id
            billName = singleBill.billName
            billAmount = singleBill.billAmount.toString()
            billDate = singleBill.billDate
            remarks = singleBill.remarks
            tagName = singleBill.tagName
            chooseMonth = singleBill.chooseMonth
            dailyBillId = singleBill.dailyBillId
            // booksType is turned back into a display name through getBooksTypeName, because the
            // result holds only the number.
            accountType = getBooksTypeName(singleBill.booksType)
            bindBillData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the request coroutine so that it cannot call finish or show toasts
        // after the screen is gone.
        deleteJob?.cancel()
    }

    fun bindBillData() {
        findViewById<TextView>(R.id.tv_account_type).text = accountType
        findViewById<TextView>(R.id.tv_bill_name).text = billName
        findViewById<TextView>(R.id.tv_time).text = billDate
        // billName must not be null here, and the type icon is looked up from the bill's name.
        Glide.with(this).load(BillStore.iconFor(billName!!))
            .into(findViewById<ImageView>(R.id.iv_type))
        // Everything is hidden first, so a redraw after an edit that cleared a remark or tag
        // leaves no stale view visible.
        findViewById<TextView>(R.id.tv_label).visibility = View.GONE
        findViewById<TextView>(R.id.tv_remark).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_remark).visibility = View.GONE
        if (!remarks.isNullOrEmpty() || !tagName.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ly_remark).visibility = View.VISIBLE
            if (!tagName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_label).text = tagName
            }
            if (!remarks.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_remark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_remark).text = remarks
            }
        }
    }

    /**
     * Only 2 to 6 have their own names; every other value, 0 and 1 included, gets the standard
     * book name.
     */
    fun getBooksTypeName(bookType: Int): String = when (bookType) {
        2 -> "日常账本"
        3 -> "宠物账本"
        4 -> "生意账本"
        5 -> "家庭账本"
        6 -> "理财账本"
        else -> "标准账本"
    }

    private fun deleteBill(id: Long) {
        if (NetworkUtils.isConnected()) {
            // Each call makes a new scope on the main dispatcher, and deleteJob keeps only the
            // most recent job.
            val scope = CoroutineScope(Dispatchers.Main)
            deleteJob = scope.launch {
                try {
                    // The suspend call starts from the main dispatcher, so the later UI calls need
                    // no thread switch.
                    val response = ApiClient(1).apiService().deleteBill(id)
                    dismissProgressDialog()
                    // The response is handled in three cases: code 200 finishes the screen, an
                    // expired token sends the user to sign in, and anything else shows the
                    // server's message.
                    if (response.code == 200) {
                        ToastUtils.show("删除成功")
                        finish()
                    } else if (isTokenExpired(response.code, response.message)) {
                        goLogin(this@BillDetailActivity)
                    } else {
                        ToastUtils.show(response.message)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    dismissProgressDialog()
                    ToastUtils.show(e.toString())
                }
            }
        } else {
            // With no connection, no request is made and only a toast is shown.
            dismissProgressDialog()
            ToastUtils.show("网络连接失败")
        }
    }
}
