/*
 * Binds a day-grouped bill list. Header rows show a date, a week flag and that day's income and
 * expense totals. Bill rows show the name, tag, signed amount and icon inside a swipe-to-reveal
 * layout. The shared ViewBinderHelper keys each swipe row by bill id and lets only one row stay
 * open. Taps on the delete and icon areas are registered as child clicks for the host to handle.
 */
package com.renmevan.ledger

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import base.model.common.section.BillDetailItem
import com.chauthai.swipereveallayout.ViewBinderHelper
import base.util.common.BillStore
import app.common.utils.StatusBarUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import java.math.BigDecimal

/**
 * Header items use the title layout and bill items use the swipe layout; the section item itself
 * decides which layout a row gets.
 */
class DailyBillAdapter constructor( mcontext : Context, data : MutableList<BillDetailItem>):BaseSectionQuickAdapter<BillDetailItem, BaseViewHolder>(
        R.layout.layout_item_daily_bill_title_new,
    R.layout.layout_item_daily_bill_swipereveal,
    data) {
    var mContext: Context

    init {
        mContext = mcontext
        addChildClickViewIds(R.id.delete_layout)
        addChildClickViewIds(R.id.icon_layout)
    }

    override fun convert(holder: BaseViewHolder, item: BillDetailItem) {
        val accountBook = item.getAccountBook()
        holder.getView<TextView>(R.id.tv_content).setText(accountBook?.billName)
        val tagName = holder.getView<TextView>(R.id.tv_label)
        val tvBz = holder.getView<TextView>(R.id.tv_bz)
        // Both labels are hidden first because holders are reused. The tag is shown again only
        // when the bill has a non-empty tagName, and the remark view is never shown here.
        tagName.visibility = View.GONE
        tvBz.visibility = View.GONE
        if (!accountBook?.tagName.isNullOrEmpty()) {
            tagName.visibility = View.VISIBLE
            tagName.text = accountBook?.tagName
        }
        val price =   holder.getView<TextView>(R.id.tv_paymoney)
        // Only bills whose type name is 支出 get a leading minus. The amount is printed through a
        // BigDecimal of its string form, so 30.0 shows as -30.0.
        if (accountBook!!.getBillTypeName().equals("支出")) {
            val  money2= BigDecimal(accountBook.billAmount.toString())
            price.setText("-$money2")
        } else {
            val  money2= BigDecimal(accountBook.billAmount.toString())
            price.setText("$money2")
        }
        val ivPay  = holder.getView<ImageView>(R.id.iv_pay)
        Glide.with(context).load(BillStore.billIcon(accountBook.billName)).into(ivPay)
        val position=holder.adapterPosition
        val size=data.size

        addChildClickViewIds(R.id.icon_layout)
        val swipeRevealLayout=holder.getView<SwipeRevealLayout>(R.id.swipe_reveal_layout)
        val lp = swipeRevealLayout.layoutParams
        if (lp == null) {
            throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        } else {
            // The swipe row is sized to the screen width in pixels minus 24dp.
            lp.width = mContext.resources.displayMetrics.widthPixels - StatusBarUtils.dp2px(24f)
            swipeRevealLayout.setLayoutParams(lp)
            // Binding by bill id lets the helper restore this row's open or closed state when the
            // holder is reused for another position.
            viewBinderHelper!!.bind(swipeRevealLayout, accountBook.id.toString())
            swipeRevealLayout.setLockDrag(false)
            // The background follows the item's expanded flag: the up drawable when expanded, the
            // down drawable otherwise.
            swipeRevealLayout.setBackgroundResource(if (item.isExpanded()) R.drawable.tap_expand_up else R.drawable.tap_expand_down)

        }
    }

    override fun convertHeader(helper: BaseViewHolder, item: BillDetailItem) {
        val detail = item.getDetail()
        helper.getView<TextView>(R.id.tvTime).setText(detail?.billDate)
        helper.getView<TextView>(R.id.tv_week_flag).setText(detail?.weekFlag)
        val incomeAmount= helper.getView<TextView>(R.id.tv_income)

        // A total counts as zero only when its string form is exactly 0.00, 0.0 or 0, and zero
        // totals are hidden. A nonzero total is shown with its label only when the day's
        // userAccountBooks list is non-empty, so income 12.5 with one bill shows 收入：12.5.
        if (detail?.incomeAmount.toString().equals("0.00")||
                detail?.incomeAmount.toString().equals("0.0")||
                detail?.incomeAmount.toString().equals("0")){
            incomeAmount.visibility=View.GONE

        }else{
            if (detail!!.userAccountBooks!=null&&detail.userAccountBooks.size>0){
                incomeAmount.visibility=View.VISIBLE
                incomeAmount.setText("收入："+detail.incomeAmount)
            }


        }

        val expenditureAmount= helper.getView<TextView>(R.id.tv_pay)
        if (detail?.expenditureAmount.toString().equals("0.00")||
                detail?.expenditureAmount.toString().equals("0.0")||
                detail?.expenditureAmount.toString().equals("0")){
            expenditureAmount.visibility=View.GONE

        }else{
            if(detail!!.userAccountBooks!=null&&detail.userAccountBooks.size>0){

                expenditureAmount.visibility=View.VISIBLE
                expenditureAmount.setText("支出："+detail.expenditureAmount)
            }
        }
    }

    /**
     * The init block below runs at construction, so the helper exists before convert's non-null
     * assertion reads it. Open-only-one makes opening one row's swipe close any other open row.
     */
    var viewBinderHelper: ViewBinderHelper? = null
    init {
        val viewBinderHelper = ViewBinderHelper()
        this.viewBinderHelper = viewBinderHelper
        viewBinderHelper.setOpenOnlyOne(true)
    }

}
