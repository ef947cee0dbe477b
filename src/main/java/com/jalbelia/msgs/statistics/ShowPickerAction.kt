/*
 * Opens the picker that matches the fragment's periodType: the date-range dialog for type 0, and
 * the year/month dialog otherwise. Each dialog is created once, kept on the fragment and reused. A
 * new callback is attached on each show so the choice is written back to that fragment.
 */
package com.jalbelia.msgs.statistics

import app.ui.dialog.DateRangeDialog
import app.ui.dialog.YearMonthDialog
import kotlin.jvm.functions.Function0

internal class ShowPickerAction(
    private val fragment: BillStatisticsFragment
) : Function0<Unit> {
    override fun invoke() {
        // periodType 0 uses the date-range dialog; every other period uses the year/month picker.
        if (fragment.periodType == 0) {
            if (fragment.dateRangeDialog == null) {
                fragment.dateRangeDialog = DateRangeDialog(fragment.requireActivity())
            }
            fragment.dateRangeDialog!!.setConfirmListener(DateRangeCallback(fragment))
            fragment.dateRangeDialog!!.show()
            // startDate and endDate must be non-null here or the !! throws. The current range is
            // pushed after show().
            fragment.dateRangeDialog!!.showTimeRange(fragment.startDate!!, fragment.endDate!!)
            return
        }
        if (fragment.yearMonthDialog == null) {
            fragment.yearMonthDialog = YearMonthDialog(
                fragment.requireActivity(),
                fragment.periodType == 2,
                false
            )
        }
        fragment.yearMonthDialog!!.setListener(YearMonthCallback(fragment))
        fragment.yearMonthDialog!!.show()
        // The periodType == 2 flag is passed again on every show.
        fragment.yearMonthDialog!!.setupMonthPicker(fragment.periodType == 2)
    }
}
