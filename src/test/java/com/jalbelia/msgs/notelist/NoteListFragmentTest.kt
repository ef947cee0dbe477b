/*
 * Drives the notes tab of MainActivity under Robolectric. It opens the tab, reaches the note
 * editor through the tab's own buttons and rows, and reads the list back as the flat texts of its
 * visible rows: four per note, namely title, content, time and delete. Notes are either saved
 * through NoteEditActivity or seeded straight into NoteRepository, and the checks cover both the
 * screen and the repository. The editor is built separately from the intent the tab recorded, so
 * its result has to be handed back to MainActivity by hand before the list is read again.
 */
package com.jalbelia.msgs.notelist

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalbelia.msgs.MainActivity
import com.xd.account.enjoycarving.R
import noteapp.core.common.note.NoteBean
import noteapp.core.common.note.NoteRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.time.Duration
import java.time.LocalDate

class NoteListFragmentTest : AppTest() {

    /**
     * Set by openTab. rows lays out this activity's window, so it must hold the activity whose tab
     * rows is called on.
     */
    private lateinit var main: MainActivity

    private fun openTab(): NoteListFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.ll_four).performClick()
        // The fragment is not resumed at once after the click; waitFor idles the main looper until
        // it is.
        waitFor { main.fourthTabFragment?.isResumed == true }
        return main.fourthTabFragment!!
    }

    private fun NoteListFragment.list() = requireView().findViewById<RecyclerView>(R.id.recycler_view)

    private fun NoteListFragment.rows(): List<String> {
        // Without a layout pass the RecyclerView has no row views, so the list would read as
        // empty.
        layOut(main.window.decorView)
        return texts(list())
    }

    /** The editor the tab started, with its clock running. */
    private fun startedEditor(): Pair<Intent, NoteEditActivity> {
        // Takes the intent the tab recorded for startActivity; a second call would return the next
        // one, not this one.
        val intent = shadowOf(main).nextStartedActivity
        val editor = Robolectric.buildActivity(NoteEditActivity::class.java, intent).setup().get()
        // Sets the device clock to the real time, so the creation time shown by the editor has
        // today's date, which the first test compares with LocalDate.now().
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Tells the TextClock it is visible, which makes it start ticking and show the time, as it
        // would on screen.
        editor.findViewById<TextClock>(R.id.tc_create_time).onVisibilityAggregated(true)
        return intent to editor
    }

    private fun NoteEditActivity.fill(title: String, content: String) {
        findViewById<EditText>(R.id.et_title).setText(title)
        findViewById<EditText>(R.id.et_content).setText(content)
    }

    /**
     * Adds the note to the repository before any screen opens, with a fixed creation time and an
     * empty callback.
     */
    private fun seed(title: String, content: String) = NoteBean().also {
        it.title = title
        it.content = content
        it.createTime = "2024-05-01 09:30"
        NoteRepository.getInstance().add(it) {}
    }

    @Test
    fun addsANoteWithTitleAndContentThatOutlivesTheApp() {
        val tab = openTab()
        assertEquals(listOf("暂无数据"), tab.rows())

        tab.requireView().findViewById<ImageView>(R.id.iv_notelist_add).performClick()
        val (intent, editor) = startedEditor()
        assertEquals("添加便签", editor.findViewById<TextView>(R.id.tv_title).text)
        val save = editor.findViewById<TextView>(R.id.tv_add)
        save.performClick()
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast())
        editor.fill("买菜", "")
        // Moves the main looper's clock 600 ms on, so this tap on save does not come at the same
        // instant as the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        save.performClick()
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast())
        editor.fill("买菜", "土豆和番茄")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        save.performClick()
        assertTrue(editor.isFinishing)

        // The result is handed back as canceled and with no data, yet the list read below must
        // still show the new note.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null)
        // The third text of a row is the creation time; it must start with today's ISO date and a
        // space.
        val time = tab.rows()[2]
        assertTrue(time, time.startsWith(LocalDate.now().toString() + " "))
        assertEquals(listOf("买菜", "土豆和番茄", time, "删除"), tab.rows())

        // A new MainActivity opened from scratch shows the same row, so the note is kept outside
        // the first activity.
        assertEquals(listOf("买菜", "土豆和番茄", time, "删除"), openTab().rows())
    }

    @Test
    fun editsANote() {
        seed("买菜", "土豆")
        val tab = openTab()
        tab.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LinearLayout>(R.id.et_note_edit).performClick()
        val (intent, editor) = startedEditor()
        assertEquals("编辑便签", editor.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("买菜", editor.findViewById<EditText>(R.id.et_title).text.toString())
        assertEquals("土豆", editor.findViewById<EditText>(R.id.et_content).text.toString())
        editor.fill("买菜", "土豆和番茄")
        editor.findViewById<TextView>(R.id.tv_add).performClick()
        assertTrue(editor.isFinishing)

        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("买菜", "土豆和番茄"), tab.rows().take(2))
    }

    @Test
    fun completesAndDeletesANoteFromItsRow() {
        val note = seed("买菜", "土豆")
        val tab = openTab()
        layOut(main.window.decorView)
        // Re-finds the row and its mark on each call, since the adapter may bind new views after
        // each change.
        fun row() = tab.list().findViewHolderForAdapterPosition(0)!!.itemView
        fun mark() = row().findViewById<ImageView>(R.id.iv_noteplan_complete)
        mark().performClick()
        layOut(main.window.decorView)
        assertEquals(R.drawable.ic_note_complete, shadowOf(mark().drawable).createdFromResId)
        NoteRepository.getInstance().load(note.id) { assertTrue(it!!.isComplete) }
        mark().performClick()
        layOut(main.window.decorView)
        assertEquals(R.drawable.ic_note_uncomplete, shadowOf(mark().drawable).createdFromResId)
        NoteRepository.getInstance().load(note.id) { assertFalse(it!!.isComplete) }

        row().findViewById<TextView>(R.id.note_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("确定删除这条便签吗？"))
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(listOf("暂无数据"), tab.rows())
        NoteRepository.getInstance().queryAllNotes { assertEquals(0, it!!.size) }
    }
}
