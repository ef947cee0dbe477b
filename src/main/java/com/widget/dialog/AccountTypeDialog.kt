package com.widget.dialog

/** The list of the user's account books. */
typealias AccountTypeDialog = com.dordalor.dialog.AccountTypeDialog
