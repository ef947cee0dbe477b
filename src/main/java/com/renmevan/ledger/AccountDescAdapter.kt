package com.renmevan.ledger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The pictures of an account book's detail screen, one image each.
 */
class AccountDescAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_item_account_desc) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_account_desc, item)
    }

    /** Shows [icons] in place of the current ones. */
    fun ㅎㅎㅎㅞㅞㅎㅎㅎ(icons: List<Int>) = setList(icons)
}
