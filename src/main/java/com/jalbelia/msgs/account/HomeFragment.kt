/*
 * Shows one month's bills for the selected account book in a pull-to-refresh list. When
 * isLoggedIn() is true they come from the server, otherwise from BillStore. The month and book are
 * read from currentMonth and the text of tv_account_type. requestData or loadLocalBills produce a
 * HomeBillBean, and renderMonthData flattens it into billItems, the list the adapter was built on,
 * optionally sliding the list into view. EventBus events tagged -1, 1 and 2 and several activity
 * results lead back into these same load paths. Network work runs in Main-dispatcher coroutines
 * whose jobs are kept in fields, so onDestroyView can cancel them.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.CalendarDialog
import app.model.common.item.BillDetailItem
import app.network.api.ApiClient
import app.user.common.UserSession
import app.user.common.checkAndRun
import app.user.common.checkLogin
import app.user.common.isLoggedIn
import app.user.common.isTokenExpired
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import app.user.common.toast
import app.utils.common.AccountManager
import app.utils.common.BillStore
import app.utils.common.ClickUtils
import app.utils.common.NetworkUtils
import app.utils.common.SpUtils
import app.utils.common.StatusBarUtils
import app.utils.common.UserPrefs
import app.utils.common.dp2px
import com.renmevan.ledger.DailyBillAdapter
import com.jalbelia.msgs.account.bill.BillDetailActivity
import com.daltavo.msgs.base.BaseNoteFragment
import com.ixnotro.tyjw.HomeBillBean
import com.ixnotro.tyjw.LocalBillCommitBean
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.UserBeanEvent
import com.popup.dialog.AccountTypeDialog
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R
import kotlinx.android.synthetic.main._fragment_home.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

class HomeFragment : BaseNoteFragment() {

    /**
     * Created in initViews and dereferenced with !! by initListener, renderMonthData and the tag
     * -1 handler, so it must be set before any of those run.
     */
    private var billAdapter: DailyBillAdapter? = null
    /**
     * Always held in "yyyy-MM" form. The server query and the date comparison against local
     * BillStore groups both use this exact string.
     */
    var currentMonth: String = ""

    /**
     * Each day contributes one header item followed by its bill items. renderMonthData clears and
     * refills this list in place, and the adapter was constructed on it, so in-place changes reach
     * the adapter after notifyDataSetChanged.
     */
    var billItems: MutableList<BillDetailItem> =
        mutableListOf()

    /**
     * Each job below is launched in its own CoroutineScope with no lifecycle tie. Keeping it in a
     * field is what lets onDestroyView cancel it.
     */
    private var dayJob: Job? = null
    private var monthJob: Job? = null
    private var yearJob: Job? = null
    private var accountJob:Job?=null
    /**
     * Read only by renderMonthData, and it is not reset there. Most load paths clear both flags
     * first, so a slide happens only after setAnimateFromTop or setEditingFlag sets one.
     */
    private var animateFromTop: Boolean = false

    private var loginJob: Job? = null
    private var animateFromBottom: Boolean = false

    private var userInfo:Job?=null

    var accountTypeDialog: AccountTypeDialog? = null
    var calendarDialog: CalendarDialog? = null

    /**
     * Request codes 100, 200, 888 and 1000 all redisplay the banner in fl_bill before any
     * code-specific handling. Any other code is ignored entirely.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100
            || requestCode == 200
            || requestCode == 888
            || requestCode == 1000
        ) {
            requireActivity().showBanner(fl_bill)
        }
        // 100 is the request code used when a bill row opens BillDetailActivity, so returning from
        // it reloads the month with no slide animation.
        if (requestCode == 100) {
            if (isLoggedIn()) {
                animateFromTop = false
                animateFromBottom = false
                requestData()
            } else {
                animateFromTop = false
                animateFromBottom = false
                loadLocalBills()
            }
        } else if (requestCode == 1000) {
            if (data != null) {
                if (isLoggedIn()){
                    val name = data.getStringExtra("name")
                    if (NetworkUtils.isConnected()) {
                        loadBillsOnRefresh()
                    } else {
                        toast("网络连接失败")
                    }
                }
            }
        } else if (requestCode == 200) {
            // Only result code 101 matters here. The interstitial wrapper receives the result
            // Intent and this fragment.
            if (resultCode == 101) {
                requireActivity().runWithInterstitial(ActivityResultLambda(data,this@HomeFragment))
            }
        }
    }

    /**
     * Pairs with the EventBus registration in initViews. Cancelling every stored job stops
     * coroutines that would otherwise keep touching views after they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        refreshJob?.cancel()
        monthJob?.cancel()
        yearJob?.cancel()
        accountJob?.cancel()
        userInfo?.cancel()
        dayJob?.cancel()
        loginJob?.cancel()
        deleteJob?.cancel()
    }

    /**
     * MAIN thread mode delivers on the UI thread. Tag 2 reloads through refreshUserBills, and
     * every other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(jDUserBeanMsg: UserBeanEvent) {
        if (jDUserBeanMsg.tag == 2) {
            refreshUserBills()
        }
    }

    /**
     * Offline and logged-out path: it scans every stored group whose date equals currentMonth and
     * whose billType matches the selected book's id. Each match re-renders, so the last matching
     * group is what stays on screen. With no match, or a null store, only the empty view is shown.
     * The refresh header and footer are finished in every case.
     */
    fun loadLocalBills() {
        setLoginHintVisible(true)
        val billGroups = BillStore.getBillGroups()
        var hasData = false
        if (billGroups != null) {
            for (dayBillGroup in billGroups) {
                if (dayBillGroup.date.equals(currentMonth) && accountTypeIdOf(tv_account_type.text.toString().trim()) == dayBillGroup.billType) {
                    hasData = true
                    val myBeanData = dayBillGroup.jzHomeBillBean!!
                    renderMonthData(myBeanData)
                }
            }
        }


        if (!hasData){
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    /**
     * Flattens the month into billItems. A day with three bills yields four items: a header, a
     * first bill with isFirst set, a middle bill, and a last bill with isLast set. A day with a
     * null or empty bill list gets its header removed again, so it adds nothing.
     * dailyBillDetailList must be non-null.
     */
    fun renderMonthData(monthData: HomeBillBean) {
        billItems.clear()
        rv_month_bill.removeAllViews()
        for (esd in monthData.dailyBillDetailList!!) {
            var flag = false
            val billItem = BillDetailItem(true, esd)
            billItems.add(billItem)
            val userAccountBooks = esd.userAccountBooks
            if (userAccountBooks != null && userAccountBooks.isNotEmpty()) {
                for (billDetail in userAccountBooks) {
                    val i = BillDetailItem(billDetail)
                    // isFirst and isLast come from indexOf, which finds the first element equal to
                    // billDetail. The row flags therefore depend on each bill being distinct under
                    // equals from its siblings.
                    i.isFirst = userAccountBooks.indexOf(billDetail) == 0
                    i.isLast = userAccountBooks.indexOf(billDetail) == userAccountBooks.size - 1
                    billItems.add(i)
                    flag = true
                }
            }
            if (!flag) {
                billItems.remove(billItem)

            }
        }
        // The empty view and the list swap visibility based on whether any day kept its bills.
        if (billItems.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE

        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE

        }
        billAdapter!!.notifyDataSetChanged()
        rv_month_bill.measure(0, 0)
        rv_month_bill.measuredHeight
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val screenHeight = dm.heightPixels

        // The slide from above starts the list 1000 pixels up and moves it back to its place over
        // 400 ms. fillAfter keeps it at the end position.
        if (animateFromTop) {
            // The refresh header and footer are disabled and collapsed to zero height while the
            // list moves. onAnimationEnd restores them to 100, the same height initViews sets.
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            class_header.visibility = View.GONE
            class_footer.visibility = View.GONE
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            val animationUp = TranslateAnimation(
                0f, 0f,
                -1000f, 0f
            )
            animationUp.duration = 400
            animationUp.isFillEnabled = true
            animationUp.fillAfter = true
            animationUp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    class_header.visibility = View.VISIBLE
                    class_footer.visibility = View.VISIBLE
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
            rv_month_bill.animation = animationUp
            animationUp.startNow()
            rv_month_bill.scrollToPosition(0)

        }
        // The slide from below starts the list screenHeight minus 300 pixels down; on a
        // 2000-pixel-tall screen that is 1700 pixels. If both flags are set, both animations are
        // assigned in turn.
        if (animateFromBottom) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            class_header.visibility = View.GONE
            class_footer.visibility = View.GONE
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)
            val animationUp = TranslateAnimation(
                0f, 0f,
                (screenHeight - 300).toFloat(), 0f
            )
            animationUp.duration = 400
            animationUp.isFillEnabled = true
            animationUp.fillAfter = true
            animationUp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {

                }

                override fun onAnimationEnd(p0: Animation?) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                    class_header.visibility = View.VISIBLE
                    class_footer.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(p0: Animation?) {

                }

            })
            rv_month_bill.animation = animationUp
            animationUp.startNow()
            rv_month_bill.scrollToPosition(0)

        }
        // Posted after every render so other EventBus subscribers can react. The tag -1 handler
        // posts the same tag after clearing the list.
        EventBus.getDefault().post(TaggedData(100))
    }

    private var refreshJob: Job? = null

    /**
     * The token is added to the request parameters only when the stored value is non-empty. The
     * launched job is kept in userInfo for cancellation.
     */
    fun loadBillsOnRefresh() {
        val params: MutableMap<String, Any> = LinkedHashMap()
        val token = SpUtils.getInstance().getString("token", "")!!
        if (token.isNotEmpty()) {
            params["token"] = token
        }
        userInfo = CoroutineScope(Dispatchers.Main).launch { UserBeanLoadLambda(params, this@HomeFragment).invoke() }
    }

    override fun initListener() {
        refresh.ㅎㆀㅖㅞㅖㅞㅖ(false)
        // Header rows have a null book, so only bill rows open the detail screen. All fields are
        // passed as extras, with billAmount sent as a string. Request code 100 makes
        // onActivityResult reload the month on return.
        billAdapter!!.setOnItemClickListener { _, _, position ->
            val item = billItems[position]
            if (item.book != null) {
                val book = item.book!!
                val intent = Intent(context, BillDetailActivity::class.java)
                intent.putExtra("billId", book.id)
                intent.putExtra("accountType", tv_account_type.text.toString().trim())
                intent.putExtra("dailyBillId", book.dailyBillId)
                intent.putExtra("billTypeName", book.billTypeName)
                intent.putExtra("billName", book.billName)
                intent.putExtra("billAmount", book.billAmount.toString())
                intent.putExtra("billDate", book.billDate)
                intent.putExtra("remarks", book.remarks)
                intent.putExtra("billType", book.billType)
                intent.putExtra("tagName", book.tagName)
                intent.putExtra("chooseMonth", currentMonth)
                startActivityForResult(intent, 100)
            }
        }
        // The delete tap records a "deleteBill" analytics event before handing the row position to
        // checkAndRun. Other child views besides the two checked here do nothing.
        billAdapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.delete_layout) {
                MobclickAgent.onEvent(activity, "deleteBill")
                checkAndRun(requireActivity(), DeleteBillItemAction(this, position))
            } else if (view.id == R.id.icon_layout) {
                checkAndRun(requireActivity(), BillItemClickAction(this, position))
            }
        }
        ClickUtils.singleClick(iv_append_bill, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),AddBillAction(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_no_login_hint, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                // Hint visibility follows the boolean returned by checkLogin(1): it is hidden when
                // that returns true and kept visible otherwise.
                if (requireActivity().checkLogin(1)) {
                    setLoginHintVisible(false)
                } else {
                    setLoginHintVisible(true)
                }
            }
        })
        ClickUtils.singleClick(tv_bill, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),BillPageAction(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_budget, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),LoginPromptLambda(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_export, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),ExportLambda(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_message, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),ClockClickAction(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_account_type, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),AccountTypeDialogLambda(this@HomeFragment))
            }
        })
        ClickUtils.singleClick(tv_home_date, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),MonthPickerAction(this@HomeFragment))
            }
        })

    }

    /**
     * Arms the slide-from-above animation for the next renderMonthData call.
     */
    fun setAnimateFromTop(animateFromTop: Boolean) {
        this.animateFromTop = animateFromTop
    }

    /**
     * When logged out this goes through loadBillsOnRefresh rather than loadLocalBills, which is
     * where it differs from refreshUserBills.
     */
    fun refreshMonthBills() {
        if (isLoggedIn()) {
            setLoginHintVisible(false)
            if (NetworkUtils.isConnected()) {
                showLoading(R.string.loading)
                animateFromTop = false
                animateFromBottom = false
                requestData()
            } else {
                toast("网络连接失败")
            }
        } else {
            loadBillsOnRefresh()
        }
    }

    /**
     * A visible hint pulls rl_bottom up by 18 dp, and a hidden hint gives a zero top margin.
     * Assigning layoutParams back is what makes the margin change take effect.
     */
    fun setLoginHintVisible(loginHintVisible: Boolean) {
        val layoutParams = rl_bottom.layoutParams
        val layoutParams2 = layoutParams as ViewGroup.MarginLayoutParams
        if (loginHintVisible) {
            ll_no_login_hint.visibility = View.VISIBLE
            layoutParams2.topMargin = dp2px(-18f)

        } else {
            ll_no_login_hint.visibility = View.GONE
            layoutParams2.topMargin = dp2px(0f)

        }
        rl_bottom.layoutParams = layoutParams2
    }

    override fun initViews() {
        StatusBarUtils.initTop(requireActivity(), rl_top)
        // Registration happens here and unregistration in onDestroyView, so @Subscribe handlers
        // are live only while the view exists.
        EventBus.getDefault().register(this)
        val dateFormat2 = SimpleDateFormat("yyyy-MM")
        // Starts on the current month. The first label shows "yyyy-MM", while later picks show a
        // dot separator.
        currentMonth = dateFormat2.format(Date())
        tv_home_date.text = currentMonth
        // Month 7 is padded to "07" and month 11 is left as "11". The label uses "." but
        // currentMonth uses "-" so it stays in the format the loaders compare against.
        calendarView.setOnMonthChangeListener { year, month ->
            tv_home_date.text = year.toString() + "." + (if (month < 10) "0$month" else month)
            currentMonth = year.toString() + "-" + (if (month < 10) "0$month" else month)
            if (isLoggedIn()) {
                if (NetworkUtils.isConnected()) {
                    showLoading(R.string.loading)
                    animateFromTop = false
                    animateFromBottom = false
                    requestData()
                } else {
                    toast("网络连接失败")
                }
            } else {
                animateFromTop = false
                animateFromBottom = false
                loadLocalBills()
            }
        }
        rv_month_bill.layoutManager =  LinearLayoutManager(activity).apply {

                orientation = RecyclerView.VERTICAL

        }
        // The adapter is built on the same billItems instance that renderMonthData mutates.
        billAdapter = DailyBillAdapter(requireActivity(), billItems)
        rv_month_bill.adapter = billAdapter
        class_header.setEnableLastTime(false)
        refresh.setHeaderHeight(100f)
        refresh.setFooterHeight(100f)
        refresh.setHeaderMaxDragRate(1.5f)
        refresh.setFooterMaxDragRate(1.5f)
        refresh.setHeaderTriggerRate(1f)
        refresh.setFooterTriggerRate(1f)
        // The first load runs only after the adapter and the refresh sizes are in place, since
        // rendering dereferences billAdapter.
        refreshMonthBills()
        requireActivity().showBanner(fl_bill)
        ClickUtils.singleClick(iv_mine, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                checkAndRun(requireActivity(),OpenProfileAction(this@HomeFragment))
            }
        })
    }

    /**
     * Same as refreshMonthBills except that a logged-out user is shown local bills via
     * loadLocalBills.
     */
    fun refreshUserBills() {
        if (isLoggedIn()) {
            setLoginHintVisible(false)
            if (NetworkUtils.isConnected()) {
                showLoading(R.string.loading)
                animateFromTop = false
                animateFromBottom = false
                requestData()
            } else {
                toast("网络连接失败")
            }
        } else {
            animateFromTop = false
            animateFromBottom = false
            loadLocalBills()
        }
    }

    /**
     * Fetches the month for currentMonth and the book id taken from tv_account_type at the time
     * the coroutine body runs. Loading and refresh indicators are stopped before the response is
     * inspected, so every outcome ends them.
     */
    fun requestData() {
        if (NetworkUtils.isConnected()) {
            refreshJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).getApiService()
                        .getMonthBills(currentMonth, accountTypeIdOf(tv_account_type.text.toString().trim()))
                    hideLoading()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    if (response.code == 200) {
                        val myBeanData = response.data as HomeBillBean
                        renderMonthData(myBeanData)
                    } else if (isTokenExpired(response.code, response.message)) {
                        toast("登录失效，请重新登录")
                        UserPrefs.put("phone", "")
                        SpUtils.getInstance().put("token", "")
                        UserSession.getInstance().user = null
                        EventBus.getDefault().post(TaggedData(-1))
                        AccountManager.getInstance().clear()
                        loadBillsOnRefresh()
                    } else {
                        toast(response.message)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so a cancelled job stops silently instead of
                    // showing a toast and touching views.
                    if (e is CancellationException) throw e
                    hideLoading()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    toast(e.toString())
                }
            }
        } else {
            toast("网络连接失败")
            hideLoading()
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    /**
     * Sets the slide-from-below flag used by the next renderMonthData call.
     */
    fun setEditingFlag(editingFlag: Boolean) {
        this.animateFromBottom = editingFlag
    }

    private var deleteJob: Job? = null

    /**
     * 默认展示标准账本
     */
    fun showDefaultAccount() {
        // The label is reset before loading because both requestData and loadLocalBills derive the
        // book id from tv_account_type, so this loads book 1.
        hideLoading()
        tv_account_type.text = "标准账本"
        if (isLoggedIn()) {
            if (NetworkUtils.isConnected()) {
                showLoading(R.string.loading)
                animateFromTop = false
                animateFromBottom = false
                requestData()
            } else {
                toast("网络连接失败")
            }
        } else {
            animateFromTop = false
            animateFromBottom = false
            loadLocalBills()
        }
    }

    /**
     * 账本名称转账本类型，未知名称按标准账本处理
     */
    fun accountTypeIdOf(accountTypeName: String): Int {
        return when (accountTypeName) {
            "家庭账本" -> 5
            "宠物账本" -> 3
            "日常账本" -> 2
            "标准账本" -> 1
            "生意账本" -> 4
            "理财账本" -> 6
            else -> 1
        }
    }

    /**
     * 账本类型转账本名称
     */
    fun accountTypeName(accountType: Int): String {
        return when (accountType) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }

    override fun getLayoutId() = R.layout._fragment_home

    /**
     * Offline, the loading indicator is hidden and a toast is shown instead of launching. The job
     * is kept in monthJob.
     */
    fun loadMonthBills(monthTime: Long) {
        if (NetworkUtils.isConnected()) {
            monthJob = CoroutineScope(Dispatchers.Main).launch { DeleteDayBillCoroutine(monthTime, this@HomeFragment).invoke() }
        } else {
            hideLoading()
            toast("网络连接失败")
        }
    }

    /**
     * Same offline handling as loadMonthBills. The job is kept in yearJob.
     */
    fun loadYearBills(year: Long) {
        if (NetworkUtils.isConnected()) {
            yearJob = CoroutineScope(Dispatchers.Main).launch { deleteBillAndRefresh(year) }
        } else {
            hideLoading()
            toast("网络连接失败")
        }
    }
    /**
     * 删除某账单类型的全部账单
     */
    fun deleteBillType(billType: Int) {
        // Local deletion happens only when logged out. A logged-in user who is offline falls into
        // the outer branch but skips the inner one, so nothing happens.
        if (!NetworkUtils.isConnected() || !isLoggedIn()) {
            if (!isLoggedIn()) {
                val billGroups =  BillStore.getBillGroups()
                if (billGroups != null) {
                    // Walks backwards so that removing an item does not shift items not yet
                    // visited. For three groups, indices 2, 1 and 0 are checked in that order.
                    var i = billGroups.size - 1
                    while (i >= 0) {
                        val dayBillGroup = billGroups[(i--)]
                        if (dayBillGroup.billType == billType) {
                            billGroups.remove(dayBillGroup)
                        }
                    }
                    // The filtered list is written back and the default book is reloaded. A null
                    // store skips both steps.
                    BillStore.setBillGroups(billGroups)
                  showDefaultAccount()
                }
            }
        } else {
            deleteJob = CoroutineScope(Dispatchers.Main).launch { DeleteAccountTypeLambda(billType, this@HomeFragment).invoke() }
        }
    }

    /**
     * Launches the upload of locally kept bills and stores the job in accountJob.
     */
    fun showAccountBooks(localBillCommitBean: LocalBillCommitBean) {
        accountJob = CoroutineScope(Dispatchers.Main).launch { SaveLocalBillLambda(localBillCommitBean, this@HomeFragment).invoke() }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(jDFromLoginMsg: TaggedData) {
        // Tag -1 resets the screen to the logged-out empty state. The new list is also passed to
        // the adapter, because renderMonthData keeps mutating billItems in place.
        if (jDFromLoginMsg.tag == -1) {

            setLoginHintVisible(true)
            billItems = ArrayList()
            billAdapter!!.setNewData(billItems)
            billAdapter!!.notifyDataSetChanged()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            EventBus.getDefault().post(TaggedData(100))
            tv_account_type.text = "标准账本"
        }else if (jDFromLoginMsg.tag==1){
            setLoginHintVisible(false)
            val localBills = BillStore.getBillGroups()

            // No local bills means the data is simply fetched from the server.
            if (localBills == null || localBills.size <= 0) {  //没得记账数据
                animateFromTop = false
                animateFromBottom = false
                requestData()
            } else {
                val commitBean = LocalBillCommitBean()
                val list: MutableList<LocalBillCommitBean.UserAccount> = ArrayList<LocalBillCommitBean.UserAccount>()
                commitBean.userAccountBooks = list


                // Flattens every stored bill into one commit list. The account book type comes
                // from its group's billType, while billType comes from the bill itself. Each
                // group's bean, day list and bill list are dereferenced with !!.
                for (monthBean in localBills) {
                    val dd = monthBean.jzHomeBillBean!!.dailyBillDetailList!!
                    for (esd in dd) {
                        for (dd2 in esd.userAccountBooks!!) {
                            val userAccount = LocalBillCommitBean.UserAccount()
                            userAccount.billAmount = BigDecimal(dd2.billAmount)
                            userAccount.billDate = dd2.billDate
                            userAccount.billName = dd2.billName
                            userAccount.booksType = monthBean.billType
                            userAccount.billType = dd2.billType
                            userAccount.remarks = dd2.remarks
                            userAccount.tagName = dd2.tagName
                            commitBean.userAccountBooks!!.add(userAccount)
                        }

                    }
                }
                // Offline, the local bills are neither uploaded nor reloaded, and only a toast
                // appears.
                if (NetworkUtils.isConnected()) {
                    showLoading(R.string.loading)
                    if (commitBean.userAccountBooks == null || commitBean.userAccountBooks!!.size <= 0) {
                        animateFromTop = false
                        animateFromBottom = false
                        requestData()
                    } else {
                        showAccountBooks(commitBean)
                    }

                } else {
                    toast("网络连接失败")
                }

            }

            // For each local book whose booksType is not 1, a separate updateBillType coroutine is
            // launched with the list and the book's index.
            val localBooks = BillStore.getLocalBooks()
            if (localBooks != null && localBooks.size > 0) {
                showLoading(R.string.loading)
                for (i in 0 until localBooks.size) {
                    if (localBooks[i].booksType != 1) {
                        CoroutineScope(Dispatchers.Main).launch { updateBillType(localBooks, i) }
                    }
                }
            }

            if (jDFromLoginMsg.tag == 1) {
                // These launches are dispatched after this handler returns, so they read "标准账本"
                // from tv_account_type even though the label is set here last.
                tv_account_type.text = "标准账本"
            }

        }
    }
}
