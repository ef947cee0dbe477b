package com.picker.dialog

/** The dialog that picks a start and an end date. */
typealias DateRangeDialog = app.ui.dialog.DateRangeDialog
