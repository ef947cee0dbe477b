/*
 * Shows ledger book types as a list where each row gets a fixed name and icon from its numeric
 * booksType, plus a selection mark. setDeleteMode rewrites each item's isshowDeleta flag and
 * redraws the list, and convert then reads that flag to show or hide the mark.
 */
package com.renmevan.ledger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnotro.tyjw.BookTypeItem

class BookTypeAdapter : BaseQuickAdapter<BookTypeItem, BaseViewHolder>(R.layout.layout_item_bill_book_type){

    override fun convert(holder: BaseViewHolder, item: BookTypeItem) {
        // Types 1 to 6 each set their own name and icon. Any other value sets neither, so the row
        // keeps the text and image its reused holder last had.
        when (item.booksType) {
            1 -> {
                holder.setText(R.id.tv_name, "标准账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.biao_ss)
            }
            2 -> {
                holder.setText(R.id.tv_name, "日常账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.rc3)
            }
            3 -> {
                holder.setText(R.id.tv_name, "宠物账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.cw5)
            }
            4 -> {
                holder.setText(R.id.tv_name, "生意账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.sy5)
            }

            5 -> {
                holder.setText(R.id.tv_name, "家庭账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.jt2)
            }

            6 -> {
                holder.setText(R.id.tv_name, "理财账本")
                holder.setImageResource(R.id.iv_myicon, R.drawable.lc1)
            }
        }
        // An unselected row's mark is hidden with setGone, so it takes no space.
        if (item.isshowDeleta) { //显示选中的选择框
            holder.setVisible(R.id.iv_xz, true)
        } else {
            holder.setGone(R.id.iv_xz, true)
        }
    }
    // 根据条件刷新列表中的状态
    fun setDeleteMode(type: Int) {
        // Every item whose booksType equals type is flagged and all others are cleared, so type 3
        // marks only the pet ledger rows. notifyDataSetChanged then rebinds every row so convert
        // applies the new flags.
        for (index in data.indices) {
            if (type == data.get(index).booksType) { //选择选中的item
                data.get(index).setIsshowDeleta(true)
            } else {
                data.get(index).setIsshowDeleta(false)
            }
        }
        notifyDataSetChanged()
    }
}
