/*
 * Shows all stored notes in a vertical list and lets the user add, edit, toggle completion of or
 * delete a note, with each action run through an interstitial or reward ad call first. setupViews
 * builds the list and adapter, wires row child clicks and the add button, then loads the notes.
 * Add and edit open NoteEditActivity with request code 999, and onActivityResult reloads the list
 * on that code. Delete and toggle reload after the repository callback.
 */
package com.jalbelia.msgs.notelist

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalbelia.msgs.base.BaseNoteFragment
import com.xd.account.enjoycarving.R
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.runWithReward
import noteapp.ads.common.showBanner
import noteapp.core.common.note.ConfirmDialog
import noteapp.core.common.note.NoteBean
import noteapp.core.common.note.NoteRepository
import noteapp.ui.common.EventBinder
import noteapp.ui.common.ImmersiveUtils

class NoteListFragment : BaseNoteFragment() {

    /**
     * Null until setupViews runs; loadNotes and the click handlers dereference it with !!, so they
     * must not be called before setupViews.
     */
    var adapter: NoteListAdapter? = null

    override fun getLayoutId(): Int = R.layout.note_fragment_notelist

    override fun setupViews() {
        // 沉浸式状态栏
        ImmersiveUtils.setupImmersiveTopBar(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        // 主题
        ImmersiveUtils.applyStatusBarTheme(requireActivity())

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        
        adapter = NoteListAdapter(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.ㅖㅞㆀㆀㆀ(R.layout.noheadview)

        adapter!!.ㅞㆀㆀㆀㅞㅞㅞㅞㅎ { adapter, view, position ->
            val noteBean = adapter.data[position] as NoteBean
            when (view.id) {
                R.id.note_delete -> requireActivity().runWithInterstitial {
                    val dialog = ConfirmDialog(requireActivity())
                    dialog.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // The delete only happens after the user confirms; dismissing the
                            // dialog leaves the note as it is.
                            deleteNote(noteBean)
                        }
                    })
                    dialog.show()
                }
                R.id.iv_noteplan_complete -> requireActivity().runWithInterstitial {
                    // The flag is flipped in memory first, then saved; the list is redrawn only
                    // once the update callback calls loadNotes.
                    noteBean.isComplete = !noteBean.isComplete
                    NoteRepository.getInstance().updateNote(noteBean) { loadNotes() }
                }
                R.id.et_note_edit -> requireActivity().runWithReward {
                    // note_id carries the existing note's id here, while the add button passes -1
                    // instead.
                    startActivityForResult(Intent(requireActivity(), NoteEditActivity::class.java).putExtra("note_id", noteBean.id), 999)
                }
            }
        }

        loadNotes()

        EventBinder.bindEventClick(requireView().findViewById<ImageView>(R.id.iv_notelist_add), object : EventBinder.OnEventClickListener {
            override fun onEventClick() {
                requireActivity().runWithInterstitial {
                    startActivityForResult(Intent(requireActivity(), NoteEditActivity::class.java).putExtra("note_id", -1), 999)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code, including a cancel, since only the request code is checked.
        if (requestCode == 999) loadNotes()
    }

    override fun loadBanner() {
        requireActivity().showBanner(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
    }

    fun loadNotes() {
        // A null result is replaced by an empty ArrayList, so the adapter always receives a list.
        NoteRepository.getInstance().queryAllNotes { data -> if (data != null) adapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(data) else adapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(ArrayList()) }
    }

    fun deleteNote(noteBean: NoteBean) {
        NoteRepository.getInstance().deleteNote(noteBean) { loadNotes() }
    }
}
