/*
 * Shows one row per month of a year's bill summary, with the month and its income, expense and
 * balance figures.
 */
package com.renmevan.ledger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnotro.tyjw.MonthBillResponse

class YearBillAdapter(): BaseQuickAdapter<MonthBillResponse.YearBillList, BaseViewHolder>(R.layout.layout_item_year_bill) {

    override fun convert(holder: BaseViewHolder, item: MonthBillResponse.YearBillList) {
        // Amounts are shown through toString, so they appear in whatever form those values print.
        // Each setText returns the holder, which lets the calls chain.
        holder.setText(R.id.month, item.month).setText(R.id.incomeTv, item.incomeAmount.toString()).setText(R.id.payTv, item.expenditureAmount.toString()).setText(R.id.balTv, item.balance.toString())

    }
}
