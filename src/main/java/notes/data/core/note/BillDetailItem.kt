package notes.data.core.note

typealias BillDetailItem = noteapp.core.common.note.NoteBean
