/*
 * Lists reminder times, showing one TimeEntry's time text in each row of item_reminder_time.
 */
package com.adapter.ledger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnotro.tyjw.TimeEntry
import com.xd.account.enjoycarving.R

/**
 * The reminder times, one "HH:mm" a row.
 */
class TimeListAdapter : BaseQuickAdapter<TimeEntry, BaseViewHolder>(R.layout.item_reminder_time) {

    override fun convert(holder: BaseViewHolder, item: TimeEntry) {
        holder.setText(R.id.tv_time, item.time)
    }

    /**
     * Hands the list to the adapter's setList, which replaces all rows shown.
     */
    fun ㅎㅞㅖㆀㅖㆀㅎ(list: Collection<TimeEntry>?) = setList(list)
}
