/*
 * Binds account books to rows, and the book's type number picks the shown name and icon. Edit mode
 * is one flag for the whole adapter, so changing it redraws every row.
 */
package com.renmevan.ledger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnotro.tyjw.BookTypeItem

/**
 * The user's account books, each with its name and icon. In edit mode every book but the standard
 * one shows its delete button.
 */
class AccountTypeAdapter : BaseQuickAdapter<BookTypeItem, BaseViewHolder>(R.layout.layout_item_account_type) {

    private var editMode = false

    init {
        // Taps on the delete button go to the item-child click listener with the row's position.
        addChildClickViewIds(R.id.deleta)
    }

    override fun convert(holder: BaseViewHolder, item: BookTypeItem) {
        // Type 1, and any number not listed here, falls back to the standard book's name and icon.
        when (item.booksType) {
            2 -> holder.setText(R.id.tv_name, "日常账本").setImageResource(R.id.iv_myicon, R.drawable.rc3)
            3 -> holder.setText(R.id.tv_name, "宠物账本").setImageResource(R.id.iv_myicon, R.drawable.cw5)
            4 -> holder.setText(R.id.tv_name, "生意账本").setImageResource(R.id.iv_myicon, R.drawable.sy5)
            5 -> holder.setText(R.id.tv_name, "家庭账本").setImageResource(R.id.iv_myicon, R.drawable.jt2)
            6 -> holder.setText(R.id.tv_name, "理财账本").setImageResource(R.id.iv_myicon, R.drawable.lc1)
            else -> holder.setText(R.id.tv_name, "标准账本").setImageResource(R.id.iv_myicon, R.drawable.biao_ss)
        }
        // Hidden outside edit mode, and for type 1 at all times, so the standard book never shows
        // a delete button.
        holder.setGone(R.id.deleta, !editMode || item.booksType == 1)
    }

    fun setEditMode(editing: Boolean) {
        editMode = editing
        // Redraws every row, since each row's delete visibility reads this flag.
        notifyDataSetChanged()
    }
}
