package app.ui.dialog

/** The date picker showing the year, and the month when asked. */
typealias YearMonthDialog = DatePickerDialog
