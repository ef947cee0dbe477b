/*
 * Shows one year's bill summary. It reads a "yyyy-MM" month and an account type from the launching
 * intent, fetches that year's expenditure, income, balance and monthly rows, and splits each total
 * at its decimal point across two text views. initView parses the intent, sets up the list and
 * sends the first request. initData wires the back button, a no-op item click and a year picker
 * whose choice sends a new request. requestData keeps its coroutine in job so that onDestroy can
 * cancel it, and year and month are shared by parsing, the picker and the empty-list fallback row.
 */
package com.jalbelia.msgs.account.bill

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.NetworkUtil
import com.base.utils.PreferenceUtil
import com.base.utils.ViewClickBinder
import com.ixnotro.tyjw.MonthBillResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import app.network.api.ApiClient
import com.jalbelia.msgs.base.BaseActivity2
import com.renmevan.ledger.YearBillAdapter
import com.picker.view.builder.YearPickerBuilder
import com.picker.view.listener.OnTimeSelectListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xd.account.enjoycarving.R
import kotlinx.android.synthetic.main.activity_year_bill.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

/**账单年份界面*/
class YearBillActivity : BaseActivity2() {

    /**
     * Assigned in initView; the !! uses in initData and requestData rely on initView having set it
     * first.
     */
    var adapter : YearBillAdapter? = null
    /**
     * Month number without a leading zero, for example "08" becomes "8"; it is only read to label
     * the fallback row when a year has no monthly data.
     */
    var month : String = ""
    /**
     * Four-digit year string; it is parsed with toInt for each request and for the picker's start
     * date, so a non-numeric value would throw NumberFormatException.
     */
    var year : String = ""
    /**
     * Replaced as a whole on each successful response rather than appended to.
     */
    var bills:MutableList<MonthBillResponse.YearBillList> = arrayListOf()
    /**
     * Defaults to 1 when the intent has no "accountType" extra, and is sent with every request.
     */
    var accountType:Int = 1

    // 记得声明一个Job类型的变量，方便在适当的时机取消协程
    private var job: Job? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_year_bill
    }


    override fun initView(savedInstanceState: Bundle?) {
        /*是不是第一次打开APP*/
        PreferenceUtil.saveValue("isFirst",true)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL//设置滚动方式
        rv_year_bill.layoutManager = linearLayoutManager
        adapter = YearBillAdapter()
        rv_year_bill.adapter = adapter

        // The extra must be present: the !! below throws if it is null.
        val chooseMonth = intent.getStringExtra("chooseMonth")
        this.accountType = intent.getIntExtra("accountType",1)

        /** "2022-08"转为 2022,8 格式的数据*/
        val split = chooseMonth!!.split("-")
        // Input without a "-" leaves split with one element, and split[1] then throws
        // IndexOutOfBoundsException.
        this.year = split[0]
        this.month = split[1]
       // 07  要转换为  7
        val substring = this.month.substring(0, 1)
        if (substring == "0") {
            // Keeps only the second character, so this handles two-character months only.
            this.month = this.month.substring(1, 2)
        }

        tv_choose_year.text = year
        /**请求网络数据*/
        if (NetworkUtil.isNetworkConnected()) {
            showProgressDialog(R.string.loading)
            requestData(this.year.toInt())
        } else {
            AdHelper.toast("网络连接失败")
        }
    }

    override fun initData() {
        val llPlaceHolder = fl_a_container
        /*初始化Banner*/
        AdHelper.showBanner(this, llPlaceHolder)

        iv_back.setOnClickListener { finish() }//左上角返回

        //列表项点击，不做处理
        adapter!!.ㅎㆀㆀㅞㆀㆀㅎㅞㅎㅖ(object : OnItemClickListener {
            // Taps on rows are accepted but do nothing.
            override fun onItemClick(aapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}
        })

        ViewClickBinder.instance.bindClick(tv_choose_year, object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {

                // The picker is built inside this lambda, so a new one is created on each tap,
                // opening on the year shown at that moment.
                AdHelper.showYearPicker(this@YearBillActivity) {
                    /* 时间选择器 */
                    var startDate = Calendar.getInstance()
                    // Calendar months are zero-based, so 0 is January; the selectable range runs
                    // from 1 Jan 1900 to 1 Jan 2100.
                    startDate.set(1900, 0, 1)
                    //设置时间范围结束时间
                    var endDate = Calendar.getInstance()
                    endDate.set(2100, 0, 1)
                    //当前选中的年份
                    val selectedDate = Calendar.getInstance()
                    // Starts the wheel on the current year field.
                    selectedDate.set(year.toInt(), 0, 1)

                    val pvCustomLunar = YearPickerBuilder(this@YearBillActivity,
                        OnTimeSelectListener { date, v ->
                            val formatter: SimpleDateFormat = SimpleDateFormat("yyyy")
                            // "yyyy" yields a four-digit year such as "2023"; the field is
                            // overwritten before the request, so the next picker opens on it,
                            // while month stays as parsed from the intent.
                            year = formatter.format(date!!.time)

                            tv_choose_year.text =  year
                            if (NetworkUtil.isNetworkConnected()) {
                                showProgressDialog(R.string.loading)
                                requestData(year.toInt())
                            } else {
                                AdHelper.toast("网络连接失败")
                            }
                        }
                    ) //选中回调
                        .setType(booleanArrayOf(true, false, false, false, false, false)) //[年月日时分秒]，只显示年
                        .setCancelText("取消") //取消按钮文字
                        .setSubmitText("确定") //确认按钮文字
                        .setSubmitTextSize(14) //确定按钮文字大小
                        .setTitleSize(20) //标题文字大小
                        .setContentTextSize(16) //滚轮文字大小
                        .setTitleText("选择年份") //标题文字
                        .setOutSideCancelable(false) //点击外部不消失
                        .setCyclic(false) //不循环滚动
                        .setTitleColor(resources.getColor(R.color.text_color)) //标题文字颜色
                        .setSubmitColor(resources.getColor(R.color.green_bg)) //确定按钮文字颜色
                        .setCancelColor(resources.getColor(R.color.green_bg)) //取消按钮文字颜色
                        .setBgColor(resources.getColor(R.color.color_f3f3f3)) //背景
                        .setButtonBgColor(resources.getColor(R.color.text_color)) //按钮背景色
                        .setDate(selectedDate) //当前选中时间
                        .setRange(startDate, endDate) //时间范围
                        .setLabel("年", "", "", "", "", "") //单位字符串设置
                        .isCenterLabel(false) //是否只显示中间选中项的Label文字
                        .isDialog(false) //是否开启弹窗模式
                        .build()
                    pvCustomLunar.show()


                }
            }
        })
    }

    /**
     * Each call launches a new coroutine on the main dispatcher and overwrites job, so onDestroy
     * cancels only the most recently launched one.
     */
    fun requestData(year:Int) {

        // 创建一个在主线程中工作的协程
            job = CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Any exception other than cancellation raised here or below lands in the
                    // generic catch, which closes the dialog and toasts it.
                    val yearBillData = ApiClient(1).api().fetchYearBill(year,accountType)

                    // Dismissed before the code is checked, so the dialog closes for success,
                    // login expiry and server errors alike.
                    dismissProgressDialog()
                    // 更新UI，还在主线程中
                    if (yearBillData.code == 200) {
                        // If data is not a MonthBillResponse, the ClassCastException is caught
                        // below and shown as a toast.
                        val data = yearBillData.data as MonthBillResponse

                        /**年支出的数据*/
                        var budgetAmount = data.totalExpenditureAmount.toString()
                        // For example 1234.5 shows "1234." and "5", while "300" shows "300" with
                        // an empty fraction view.
                        if (budgetAmount.contains(".")) {
                            val split = budgetAmount.split(".")
                            tv_year_expend.text = split[0] + "."
                            tv_year_expend_dot.text = split[1]
                        } else {
                            tv_year_expend.text = budgetAmount
                            tv_year_expend_dot.text = ""
                        }

                        /**年收入的数据*/
                        var totalIncomeAmount = data.totalIncomeAmount.toString()
                        if (totalIncomeAmount.contains(".")) {
                            val split = totalIncomeAmount.split(".")
                            tv_year_income.text = split[0] + "."
                            tv_year_income_dot.text = split[1]
                        } else {
                            tv_year_income.text = totalIncomeAmount
                            tv_year_income_dot.text = ""
                        }
                        /**年结余的数据*/
                        val totalBalance = data.totalBalance.toString()
                        if (totalBalance.contains(".")) {
                            val split = totalBalance.split(".")
                            tv_year_balance.text = split[0] + "."
                            tv_year_balance_dot.text = split[1]
                        } else {
                            tv_year_balance.text = totalBalance
                            tv_year_balance_dot.text = ""
                        }

                        /**按金额长度调整字体大小*/
                        if (data.totalExpenditureAmount.toString().length > 15){
                            tv_year_expend.setTextSize(15f)
                            tv_year_expend_dot.setTextSize(15f)
                        }else if (data.totalExpenditureAmount.toString().length > 10){
                            tv_year_expend.setTextSize(18f)
                        }else
                        {
                            tv_year_expend.setTextSize(20f)
                        }
                        if (data.totalIncomeAmount.toString().length > 15){
                            tv_year_income.setTextSize(15f)
                            tv_year_income_dot.setTextSize(15f)
                        }else if (data.totalIncomeAmount.toString().length > 10){
                            tv_year_income.setTextSize(18f)
                        }else
                        {
                            tv_year_income.setTextSize(20f)
                        }
                        // Balance uses larger sizes and higher thresholds than the other two
                        // totals, and its fraction view keeps its layout size.
                        if (data.totalBalance.toString().length > 18){
                            tv_year_balance.setTextSize(25f)
                        }else if (data.totalBalance.toString().length > 15){
                            tv_year_balance.setTextSize(30f)
                        }else
                        {
                            tv_year_balance.setTextSize(35f)
                        }


                        val yearBillList = data.yearBillList
                        // A non-empty list is shown exactly as returned.
                        if (yearBillList != null && yearBillList.size > 0) {
                            bills = yearBillList
                            adapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(bills)

                        } else {
                            // A null or empty list becomes one row for the intent's month with "0"
                            // amounts, for example month "8" gives "8月".
                            bills = arrayListOf()
                            val yearBillList1 = MonthBillResponse.YearBillList()
                            yearBillList1.month = month + "月"
                            yearBillList1.incomeAmount = "0"
                            yearBillList1.expenditureAmount = "0"
                            yearBillList1.balance = "0"
                            bills.add(yearBillList1)
                            adapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(bills)
                        }
                        // Called after the data is set so the list redraws the new rows.
                        adapter!!.notifyDataSetChanged()//更新数据

                    } else if (AdHelper.isLoginExpired(yearBillData.code, yearBillData.message)) {
                        // Expired login sends the user to sign in instead of showing the message.
                        AdHelper.goLogin(this@YearBillActivity)
                    } else {
                        // Any other code shows the server's message.
                        AdHelper.toast(yearBillData.message)
                    }

                } catch (e:CancellationException) {
                    // CancellationException is itself an Exception, so it must be caught first and
                    // rethrown; otherwise cancelling in onDestroy would toast on a finished
                    // activity.
                    throw e
                } catch (e:Exception) {
                    dismissProgressDialog()
                    AdHelper.toast(e.toString())
                }
            }

    }


    override fun onDestroy() {
        // job is cancelled after super.onDestroy, and an in-flight request then ends through the
        // rethrow above.
        super.onDestroy()
        // 在Activity销毁时取消网络请求等不在使用的资源，以避免内存泄漏
        job?.cancel()
    }
}
