/*
 * Forwards add, update and load to the instance that noteapp's NoteRepository.getInstance returns,
 * passing callbacks through unchanged. instance returns this object itself.
 */
package notes.data.core.note

import noteapp.core.common.note.NoteBean
import noteapp.core.common.note.NoteRepository as Notes

/**
 * The note store, as the note editor calls it.
 */
object NoteRepository {
    val instance get() = this

    fun add(note: NoteBean, callback: () -> Unit) = Notes.getInstance().add(note, callback)

    fun update(note: NoteBean, callback: () -> Unit) = Notes.getInstance().updateNote(note, callback)

    fun load(id: Int, callback: (NoteBean?) -> Unit) = Notes.getInstance().load(id, callback)
}
