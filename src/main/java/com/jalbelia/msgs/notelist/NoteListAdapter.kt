package com.jalbelia.msgs.notelist

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.account.enjoycarving.R
import noteapp.core.common.note.NoteBean

/**
 * The rows of the notes tab: title, content and time, with the complete switch, delete and edit.
 */
class NoteListAdapter(private val mContext: Context) : BaseQuickAdapter<NoteBean, BaseViewHolder>(R.layout.item_note) {

    init {
        addChildClickViewIds(R.id.note_delete, R.id.iv_noteplan_complete, R.id.et_note_edit)
    }

    override fun convert(holder: BaseViewHolder, item: NoteBean) {
        holder.setText(R.id.tv_note_title, item.title)
            .setText(R.id.tv_note_content, item.content)
            .setText(R.id.tv_note_time, item.createTime)
            // A completed note is greyed out.
            .setTextColor(R.id.tv_note_title, ContextCompat.getColor(mContext, if (item.isComplete) R.color.text_color_header else R.color.text_color))
        holder.getView<ImageView>(R.id.iv_noteplan_complete)
            .setImageResource(if (item.isComplete) R.drawable.ic_note_complete else R.drawable.ic_note_uncomplete)
    }

    /** The layout shown while the list is empty. */
    fun ㅖㅞㆀㆀㆀ(layoutResId: Int) = setEmptyView(layoutResId)

    fun ㅞㆀㆀㆀㅞㅞㅞㅞㅎ(listener: OnItemChildClickListener) = setOnItemChildClickListener(listener)

    fun ㅎㅎㅎㅞㅞㅎㅎㅎ(list: Collection<NoteBean>?) = setList(list)
}
