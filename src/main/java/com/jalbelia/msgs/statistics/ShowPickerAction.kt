package com.jalbelia.msgs.statistics

import app.ui.dialog.DateRangeDialog
import app.ui.dialog.YearMonthDialog
import kotlin.jvm.functions.Function0

internal class ShowPickerAction(
    private val fragment: BillStatisticsFragment
) : Function0<Unit> {
    override fun invoke() {
        // billType 0 uses the date-range dialog; every other type uses the year/month picker.
        if (fragment.billType == 0) {
            // The dialog is built once and reused on later invocations.
            if (fragment.chartSelection == null) {
                fragment.chartSelection = DateRangeDialog(fragment.requireActivity())
            }
            fragment.chartSelection!!.confirmListener = DateRangeCallback(fragment)
            fragment.chartSelection!!.show()
            // startDate and endDate must be set by now, or !! throws.
            fragment.chartSelection!!.showTimeRange(fragment.startDate!!, fragment.endDate!!)
            return
        }
        if (fragment.monthPicker == null) {
            fragment.monthPicker = YearMonthDialog(
                fragment.requireActivity(),
                fragment.billType == 2,
                false
            )
        }
        fragment.monthPicker!!.listener = YearMonthCallback(fragment)
        fragment.monthPicker!!.show()
        // The billType == 2 flag is passed again on every show.
        fragment.monthPicker!!.setupMonthPicker(fragment.billType == 2)
    }
}
