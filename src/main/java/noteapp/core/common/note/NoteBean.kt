package noteapp.core.common.note

/**
 * One note of the notes tab; a new note has id 0 until it is stored.
 */
class NoteBean {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
    var createTime: String = ""
    var isComplete: Boolean = false
}
