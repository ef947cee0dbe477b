/*
 * Stores notes as rows of a single SQLite table in notes.db. Each operation opens the database,
 * lets use close it once the work is done, and then calls its callback. values turns a NoteBean
 * into column values for inserts and updates, and read rebuilds a NoteBean from a cursor row. A
 * row is matched to its note by id alone.
 */
package noteapp.core.common.note

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.core.app.AppSetup

/**
 * The notes, kept on the device in an SQLite table. Each call answers in its callback on the
 * caller's thread.
 */
class NoteRepository private constructor(context: Context) : SQLiteOpenHelper(context, "notes.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The id column autoincrements, so a note gets its id when it is inserted; is_complete
        // holds the flag as 0 or 1.
        db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, create_time TEXT, is_complete INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun add(note: NoteBean, callback: () -> Unit) {
        // insert returns the new row id as a Long, or -1 if the insert fails. The id is narrowed
        // to Int and written back into the note, so later updates and deletes can find the row.
        note.id = writableDatabase.use { it.insert("note", null, values(note)) }.toInt()
        callback()
    }

    fun load(id: Int, callback: (NoteBean?) -> Unit) {
        // Looks up a single row by id. An unknown id gives an empty cursor, moveToFirst returns
        // false, and the callback receives null.
        val note = readableDatabase.use { db ->
            db.query("note", null, "id = ?", arrayOf(id.toString()), null, null, null).use { if (it.moveToFirst()) read(it) else null }
        }
        callback(note)
    }

    /** All notes, the newest first. */
    fun queryAllNotes(callback: (List<NoteBean>?) -> Unit) {
        // Sorting by id DESC puts the newest note first, because autoincrement ids only grow. An
        // empty table gives an empty list, not null.
        val notes = readableDatabase.use { db ->
            db.query("note", null, null, null, null, null, "id DESC").use { cursor ->
                val list = ArrayList<NoteBean>()
                while (cursor.moveToNext()) list.add(read(cursor))
                list
            }
        }
        callback(notes)
    }

    fun updateNote(note: NoteBean, callback: () -> Unit) {
        // Rewrites every mapped column of the row with a matching id. A note still at id 0 matches
        // no row, so nothing changes.
        writableDatabase.use { it.update("note", values(note), "id = ?", arrayOf(note.id.toString())) }
        callback()
    }

    fun deleteNote(note: NoteBean, callback: () -> Unit) {
        // Removes only the row whose id equals note.id; if no row matches, the table is left
        // unchanged.
        writableDatabase.use { it.delete("note", "id = ?", arrayOf(note.id.toString())) }
        callback()
    }

    private fun values(note: NoteBean) = ContentValues().apply {
        put("title", note.title)
        put("content", note.content)
        put("create_time", note.createTime)
        // The Boolean is stored as 1 or 0, and read treats only the value 1 as complete.
        put("is_complete", if (note.isComplete) 1 else 0)
    }

    private fun read(cursor: Cursor) = NoteBean().apply {
        // getColumnIndexOrThrow throws when a column is missing, rather than handing back -1 as an
        // index.
        id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
        content = cursor.getString(cursor.getColumnIndexOrThrow("content"))
        createTime = cursor.getString(cursor.getColumnIndexOrThrow("create_time"))
        isComplete = cursor.getInt(cursor.getColumnIndexOrThrow("is_complete")) == 1
    }

    companion object {
        @JvmStatic
        fun getInstance() = NoteRepository(AppSetup.context)
    }
}
