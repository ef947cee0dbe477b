package com.daltavo.msgs.base

typealias BaseNoteFragment = com.jalbelia.msgs.base.BaseNoteFragment
