package com.listing.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.account.enjoycarving.R
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Ranked rows of the statistics tab, largest first as given: a name, its amount, its percentage,
 * and a bar of its share of the total amount.
 */
abstract class RankAdapter<T>(private var total: String) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.layout_item_statistics_rank) {

    abstract fun nameOf(item: T): String?

    abstract fun amountOf(item: T): String?

    abstract fun percentageOf(item: T): String?

    /** The total that each row is a share of, as shown in the tab's amount label. */
    fun setAmount(amount: String) {
        total = amount
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.setText(R.id.tv_rank_name, nameOf(item))
            .setText(R.id.tv_rank_amount, amountOf(item))
            .setText(R.id.tv_rank_percent, percentageOf(item))
        val sum = total.toBigDecimalOrNull()
        val value = amountOf(item)?.toBigDecimalOrNull()
        holder.getView<ProgressBar>(R.id.pb_rank).progress =
            if (sum == null || value == null || sum.signum() <= 0) 0
            else value.multiply(BigDecimal(100)).divide(sum, 0, RoundingMode.HALF_UP).toInt()
    }
}
