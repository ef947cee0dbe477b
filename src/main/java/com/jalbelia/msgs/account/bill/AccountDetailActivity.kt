/*
 * Shows the detail page for one of six preset account-book types and lets the user add that book.
 * initView reads the type code from the launching intent. It then fills the header, tags,
 * description and a four-icon list from one fixed branch per code, and hands the icon list to the
 * adapter. Tapping the use button goes through runWithInterstitial, then either sends the book to
 * the server or saves it through BillStore, depending on login state. Both success paths end in
 * setResultAndFinish, which returns the chosen type code to the caller.
 */
package com.jalbelia.msgs.account.bill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmevan.ledger.AccountDescAdapter
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R

import com.ixnotro.tyjw.BookTypeItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.user.common.isLoggedIn
import noteapp.ads.common.runWithInterstitial
import common.ui.util.EventBinder
import app.common.utils.StatusBarUtils
import common.ui.util.ToastUtils
import common.ui.util.SpUtils
import common.ui.util.BillStore
import app.network.api.ApiClient

class AccountDetailActivity : BaseActivity2() {

    /**
     * Created in initView before the type branches run, so the non-null assertion at the end of
     * initView holds.
     */
    private var adapter: AccountDescAdapter? = null

    /**
     * Resource ids of the preview icons. This stays empty for a type code outside 1 to 6, so the
     * adapter then receives an empty list.
     */
    private var iconIds= arrayListOf<Int>()
    /**
     * Type code 1 to 6 chosen by the caller, or 0 when the intent or its extra is missing. The
     * click handler reads it again at tap time, so the book it builds carries the value set in
     * initView.
     */
    private var accountType=0
    override fun setLayoutId(): Int {
        return R.layout.activity_account_detail_layout
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes the isFirst flag as true each time this screen is built, whether or not a book is
        // later added.
        SpUtils.saveFlag("isFirst",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text="账本详情"
        StatusBarUtils.initTop(this,findViewById<RelativeLayout>(R.id.rl_top))
        // When the extra is absent, getIntExtra returns the default 0, which matches no branch of
        // the when below.
        intent?.let {
             accountType= it.getIntExtra("accounttype",0)
        }
        adapter= AccountDescAdapter()
        // Because of the safe call, if the layout lacks this RecyclerView, the adapter is still
        // created and filled but never attached.
        findViewById<RecyclerView>(R.id.rv_account_desc)?.adapter=adapter

        // The add flow starts only from this button, and only once runWithInterstitial calls the
        // block it is given.
        EventBinder.bind(findViewById<TextView>(R.id.tv_use), object : EventBinder.OnEventClickListener {
            override fun onEventClick() {
                this@AccountDetailActivity.runWithInterstitial {
                    // The request carries just the type code. For example, opening with
                    // accounttype 3 builds an item whose booksType is 3.
                    val bookType = BookTypeItem().apply {
                        booksType = accountType
                    }

                    // Logged-in users get the book from the server. Others get a local copy, and
                    // the page closes at once without a network call.
                    if (isLoggedIn()) {
                        // A new scope on the main dispatcher is created for each tap, so the toast
                        // and finish calls after addBook run on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {

                                val response = ApiClient(1).service().addBook(bookType)

                                // Only 200 closes the page, and 400 shows the server's message.
                                // Any other code or a null response leaves the page open with no
                                // feedback; an exception is shown.
                                if (response?.code == 200) {
                                    setResultAndFinish() // 关闭当前页面
                                } else if(response?.code == 400) {
                                    // Here response is smart-cast to non-null, because the
                                    // safe-call comparison with 400 succeeded.
                                    ToastUtils.show(response.message)
                                }

                            } catch (e: Exception) {
                                // toString yields the exception's class name followed by its
                                // message, so the toast shows that raw text.
                                ToastUtils.show(e.toString())
                            }
                        }
                    } else {
                        // The same BookTypeItem shape is used as in the server call, so both paths
                        // report the same accountType back through setResultAndFinish.
                        BillStore.save(bookType)
                        setResultAndFinish() // 关闭当前页面
                    }
                }
            }
        })
        // Each branch sets every header view for one type code. A code outside 1 to 6 keeps the
        // layout's own defaults and leaves the icon list empty.
        when(accountType){
            1->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_one)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_logo_one)
                findViewById<TextView>(R.id.tv_account_title).text="标准账本"
                findViewById<TextView>(R.id.tv_account_tip).text="千万人的记账首选"
                findViewById<TextView>(R.id.tv_account_lable_one).text="生活"
                findViewById<TextView>(R.id.tv_account_lable_two).text="家庭"
                findViewById<TextView>(R.id.tv_account_lable_three).text="个人"
                // The user count is fixed display text, and the same string appears for types 1,
                // 2, 4 and 5.
                findViewById<TextView>(R.id.tv_account_lable_four).text="98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_two)
                findViewById<TextView>(R.id.tv_account_lable_five).text="标准账本，理财生活从此刻开始\n" +
                        "帮你轻松管钱告别月光，早日实现财务自由\n" +
                        "培养记账习惯，理性消费"
                // Each branch appends exactly four ids, and the list keeps them in the order they
                // are added here.
                iconIds.add(R.mipmap.account_type_1)
                iconIds.add(R.mipmap.account_type_2)
                iconIds.add(R.mipmap.account_type_3)
                iconIds.add(R.mipmap.account_type_4)
            }
            2->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_two)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_two_logo)
                findViewById<TextView>(R.id.tv_account_title).text="日常账本"
                findViewById<TextView>(R.id.tv_account_tip).text="随手记录日常收支"
                findViewById<TextView>(R.id.tv_account_lable_one).text="消费"
                findViewById<TextView>(R.id.tv_account_lable_two).text="省钱"
                findViewById<TextView>(R.id.tv_account_lable_three).text="日常开支"
                findViewById<TextView>(R.id.tv_account_lable_four).text="98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_three)
                findViewById<TextView>(R.id.tv_account_lable_five).text="满足日常生活的记账需求，每一笔开销都有仪式感\n" +
                        "每月一份数据报表，让你随时掌握消费情况\n" +
                        "快捷导入/导出，个人账单明细一目了然"
                iconIds.add(R.mipmap.account_type_5)
                iconIds.add(R.mipmap.account_type_7)
                iconIds.add(R.mipmap.account_type_6)
                iconIds.add(R.mipmap.account_type_8)
            }
            3->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_three)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_four_logo)
                findViewById<TextView>(R.id.tv_account_title).text="宠物账本"
                findViewById<TextView>(R.id.tv_account_tip).text="关注宠物快乐生活"
                findViewById<TextView>(R.id.tv_account_lable_one).text="狗粮"
                findViewById<TextView>(R.id.tv_account_lable_two).text="猫粮"
                // The pet book shows only two tags, so the third tag view is hidden. Types 1, 2, 5
                // and 6 fill that view with text instead.
                findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                findViewById<TextView>(R.id.tv_account_lable_four).text="4229.6w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_four)
                findViewById<TextView>(R.id.tv_account_lable_five).text="铲屎官账本，记录宠物每一笔\n" +
                        "二级分类，满足各种生活场景\n" +
                        "多宠物管理，爱宠人士必备"
                iconIds.add(R.mipmap.account_type_9)
                iconIds.add(R.mipmap.account_type_11)
                iconIds.add(R.mipmap.account_type_10)
                iconIds.add(R.mipmap.account_type_12)
            }
            4->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_four)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_five_logo)
                findViewById<TextView>(R.id.tv_account_title).text="生意账本"
                findViewById<TextView>(R.id.tv_account_tip).text="生意兴隆的必备本"
                findViewById<TextView>(R.id.tv_account_lable_one).text="开店"
                findViewById<TextView>(R.id.tv_account_lable_two).text="零售"
                // The business book also shows only two tags and hides the third, the same as type
                // 3.
                findViewById<TextView>(R.id.tv_account_lable_three).visibility=View.GONE
                findViewById<TextView>(R.id.tv_account_lable_four).text="98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_five)
                findViewById<TextView>(R.id.tv_account_lable_five).text="生意往来，进货出纳工资省心记\n" +
                        "管理统计负债、净资产，轻松知道个人财务情况\n" +
                        "赚了多少，亏了多少，多维报表，全面呈现"
                iconIds.add(R.mipmap.account_type_13)
                iconIds.add(R.mipmap.account_type_15)
                iconIds.add(R.mipmap.account_type_14)
                iconIds.add(R.mipmap.account_type_16)
            }
            5->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_five)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_six_logo)
                findViewById<TextView>(R.id.tv_account_title).text="家庭账本"
                findViewById<TextView>(R.id.tv_account_tip).text="轻松经营家庭账目"
                findViewById<TextView>(R.id.tv_account_lable_one).text="家庭"
                findViewById<TextView>(R.id.tv_account_lable_two).text="零售"
                findViewById<TextView>(R.id.tv_account_lable_three).text="送福利"
                findViewById<TextView>(R.id.tv_account_lable_four).text="98899w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_six)
                findViewById<TextView>(R.id.tv_account_lable_five).text="家庭账本，每一笔都是成长足\n" +
                        "分类吃喝玩乐一应俱全\n" +
                        "专门为家庭场景打造，记录家庭成员的收支流水"
                iconIds.add(R.mipmap.account_type_17)
                iconIds.add(R.mipmap.account_type_19)
                iconIds.add(R.mipmap.account_type_18)
                iconIds.add(R.mipmap.account_type_20)
            }
            6->{
                findViewById<LinearLayout>(R.id.ly_account_bg).setBackgroundResource(R.drawable.shape_account_desc_bg_six)
                findViewById<ImageView>(R.id.iv_account_logo).setImageResource(R.mipmap.account_seven_logo)
                findViewById<TextView>(R.id.tv_account_title).text="理财账本"
                findViewById<TextView>(R.id.tv_account_tip).text="您的掌上投资管家"
                findViewById<TextView>(R.id.tv_account_lable_one).text="理财"
                findViewById<TextView>(R.id.tv_account_lable_two).text="项目管理"
                findViewById<TextView>(R.id.tv_account_lable_three).text="投资"
                // Only the finance branch makes the sixth tag visible and sets its text. Other
                // types leave that view as the layout defines it.
                findViewById<TextView>(R.id.tv_account_lable_six).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_account_lable_six).text="金融"
                findViewById<TextView>(R.id.tv_account_lable_four).text="3048.8w人使用"
                findViewById<ImageView>(R.id.iv_account_logo_two).setImageResource(R.mipmap.account_logo_seven)
                findViewById<TextView>(R.id.tv_account_lable_five).text="图表功能分析理财状况 ，理财生活从此刻开始\n" +
                        "制定科学理财计划，轻松实现小目标\n" +
                        "全面项目资产管理，帮你管好投资理财账单"
                iconIds.add(R.mipmap.account_type_21)
                iconIds.add(R.mipmap.account_type_23)
                iconIds.add(R.mipmap.account_type_22)
                iconIds.add(R.mipmap.account_type_24)
            }
        }
        // This call runs after the when, so the adapter receives the list already filled for the
        // current type. The assertion holds because adapter was assigned earlier in this method.
        adapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(iconIds)
    }

    /**
     * Result code 101 with the accounttype extra tells the caller which book was added. setResult
     * comes before finish so the result is in place when this activity closes.
     */
    private fun setResultAndFinish() {
        setResult(101, Intent().apply {
            putExtra("accounttype", accountType)
        })
        finish()
    }
}
