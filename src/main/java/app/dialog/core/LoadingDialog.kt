package app.dialog.core

/** The dialog that adds an account book. */
typealias LoadingDialog = app.ui.dialog.AccountTypeDialog
