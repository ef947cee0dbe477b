/*
 * Screen for creating or editing one note. initView reads the "note_id" extra, where -1 selects a
 * new note; for any other id it asks NoteRepository to load the note and fills the title and
 * content fields when the callback arrives. A click on the add button first goes through
 * runWithInterstitial, whose callback calls saveNote. saveNote rejects an empty title or content,
 * then either updates the loaded note or adds a new NoteBean, and finishes the activity inside the
 * repository callback. On every save, createTime is taken from the TextClock's current text.
 */
package com.jalbelia.msgs.notelist

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R
import noteapp.core.common.note.NoteBean
import notes.data.core.note.NoteRepository
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import app.common.utils.StatusBarUtils
import notes.util.core.ToastUtils
import notes.util.core.ViewClickBinder

class NoteEditActivity : BaseActivity2() {
    
    // -1 means a new note is being created
    private var noteId: Int? = -1
    /**
     * Set only inside the load callback; while it is false, saveNote shows a retry toast for an
     * existing note instead of writing anything.
     */
    private var loaded = false
    /**
     * Stays null for a new note; it can also stay null after loading if the repository returns no
     * result, which saveNote reports as an error.
     */
    private var note : NoteBean? = null
    override fun setLayoutId(): Int = R.layout.activity_note_edit

    private fun saveNote() {        
        
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        if (title.isEmpty()) {
            ToastUtils.showToast("请输入标题！")
            return
        }
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        if (content.isEmpty()) {
            ToastUtils.showToast("请输入内容！")
            return
        }

        // The edit path changes the loaded NoteBean in place and hands that same object to update,
        // rather than building a new one.
        if (noteId != -1) {
            if(!loaded){
                ToastUtils.showToast("请稍后再试")
                return
            }
            if(note == null){
                ToastUtils.showToast("未知异常，请退出重试")
                return
            }
            val instance = NoteRepository.instance
            val note = note!!
            note.title = findViewById<EditText>(R.id.et_title).text.toString()
            note.content = findViewById<EditText>(R.id.et_content).text.toString()
            // createTime is replaced with the clock's text at save time, so editing a note also
            // resets its time.
            note.createTime = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            instance.update(note){
                finish()
            }
        }else{
            // The add path builds a fresh NoteBean; finish runs only from the add callback, so the
            // screen stays open until that callback fires.
            val recentlyUd = NoteBean()
            recentlyUd.title = findViewById<EditText>(R.id.et_title).text.toString()
            recentlyUd.content = findViewById<EditText>(R.id.et_content).text.toString()
            recentlyUd.createTime = findViewById<TextClock>(R.id.tc_create_time).text.toString()
            NoteRepository.instance.add(recentlyUd){
                finish()
            }
        }
        
    }

    override fun initData() {
        showBanner(findViewById(R.id.fl_a_container))
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this, findViewById(R.id.rl_top))
        StatusBarUtils.setLightMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        noteId = intent?.getIntExtra("note_id", -1)
        if (noteId == -1) {
            findViewById<TextView>(R.id.tv_title).setText("添加便签")
        } else {
            findViewById<TextView>(R.id.tv_title).setText("编辑便签")
            val instance = NoteRepository.instance
            // The callback sets loaded even when result is null, which leaves the null check in
            // saveNote to catch a missing note.
            instance.load(noteId!!){ result ->
                loaded = true
                note = result
                note?.let {
                    findViewById<EditText>(R.id.et_title).setText(Editable.Factory.getInstance().newEditable(it.title))
                    findViewById<EditText>(R.id.et_content).setText(Editable.Factory.getInstance().newEditable(it.content))
                }
                    
            }
        }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_add), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // saveNote runs only from the runWithInterstitial callback, never directly on click.
                this@NoteEditActivity.runWithInterstitial { saveNote() }
            }
        })
    }

}
