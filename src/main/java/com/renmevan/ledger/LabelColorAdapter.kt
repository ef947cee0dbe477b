/*
 * Shows bill labels as rows whose text is the label content and whose background color is picked
 * by row position from a fixed list of color resources.
 */
package com.renmevan.ledger

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnotro.tyjw.BillLabel

class LabelColorAdapter(mcontext : Context) : BaseQuickAdapter<BillLabel, BaseViewHolder>(R.layout.layout_item_bill_label) {

    var mContext=mcontext
    var colors= mutableListOf<Int>(R.color.color_label_01, R.color.color_label_0, R.color.color_label_1, R.color.color_label_2, R.color.color_label_3, R.color.color_label_4)

    override fun convert(holder: BaseViewHolder, item: BillLabel) {
        holder.setText(R.id.tv_bz,item.labelContent);
        // The adapter position indexes the six-entry colors list, so row 0 gets color_label_01 and
        // row 1 gets color_label_0.
        holder.setBackgroundColor(R.id.tv_bz, mContext.resources.getColor(colors.get(holder.adapterPosition)));
    }


}
