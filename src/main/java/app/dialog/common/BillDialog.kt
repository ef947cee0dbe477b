package app.dialog.common

/** The month picker of the home screen. */
typealias BillDialog = app.ui.dialog.CalendarDialog
