/*
 * Shows a dialog of number pickers for choosing a year, and optionally a month and day, starting
 * at today's date. onCreate fills the year picker and then calls setupMonthPicker, which adds the
 * month and day pickers. A change on any picker rebuilds the day range through updateDayPicker and
 * shows or hides a button that jumps back to today. Confirming passes the three picker values to
 * the listener set through setListener or setOnDateSetListener, then dismisses the dialog.
 */
package app.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import com.xd.account.enjoycarving.R
import kotlinx.android.synthetic.main.dialog_date_picker.*
import java.util.Calendar

/**
 * showDayPicker only takes effect when the month picker is shown, because the day picker is set up
 * only inside setupMonthPicker's shown branch.
 */
class DatePickerDialog(
    private val activity: FragmentActivity,
    // Decides whether the month picker is shown.
    private var showBackCurrent: Boolean = false,
    private var showDayPicker: Boolean = false
) : BaseDialog(
    activity
) {

    /**
     * Stays null until setListener is called; confirm then calls nothing but still dismisses.
     */
    private var listener: AgreementStore? = null

    /**
     * These hold today's year, month and day as first shown. The change listeners compare each new
     * value with them to decide whether the back-to-current button appears. selectedMonth and
     * selectedDay stay 0 when their pickers are never set up.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0

    fun setListener(listener: AgreementStore) {
        this.listener = listener
    }

    fun setupMonthPicker(isShow: Boolean) {
        if (isShow) {
            val calendar = Calendar.getInstance()

            tv_back_current.visibility = View.GONE
            tv_cancel.visibility = View.GONE

            month.visibility = View.VISIBLE
            val months = Array(12) { "" }
            for (i in 1..12) {
                months[i - 1] = "${i}月"
            }
            // Calendar.MONTH is zero-based, hence the +1 below; the picker runs from 1 to 12, and
            // the label for value v is entry v minus 1.
            month.minValue = 1
            month.maxValue = 1 + 12 - 1
            month.displayedValues = months
            month.value = calendar[Calendar.MONTH] + 1
            selectedMonth = calendar[Calendar.MONTH] + 1

            month.setOnValueChangedListener { _, _, newVal ->
                if (isDayShown()) {
                    updateDayPicker()
                    // calendar is the instance captured above, so after a month change the day
                    // resets to today's day of month.
                    day.value = calendar[Calendar.DAY_OF_MONTH]
                }
                setBackCurrentVisibility(newVal != selectedMonth)
            }

            if (showDayPicker) {
                day.visibility = View.VISIBLE
                day.minValue = 1
                updateDayPicker()
                day.value = calendar[Calendar.DAY_OF_MONTH]
                selectedDay = calendar[Calendar.DAY_OF_MONTH]
                day.setOnValueChangedListener { _, _, newVal ->
                    setBackCurrentVisibility(newVal != selectedDay)
                }
            }
        } else {
            month.visibility = View.GONE
        }
    }

    fun setBackCurrentVisibility(isVisible: Boolean) {
        tv_back_current.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun isDayShown(): Boolean = showDayPicker

    /**
     * Builds labels for 1 to count; entry i is day i+1, matching the day picker's minValue of 1.
     */
    fun buildDayNames(count: Int): Array<String> {
        val days = Array(count) { "" }
        for (i in 0 until count) {
            days[i] = "${i + 1}日"
        }
        return days
    }

    // Limits the day picker to the number of days in the selected year and month.
    private fun updateDayPicker() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year.value)
        calendar.set(Calendar.MONTH, month.value - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Rolling day 1 back by one wraps within the same month to its last day without changing
        // the month, so a leap-year February gives 29.
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val maxValue = calendar[Calendar.DAY_OF_MONTH]
        day.maxValue = maxValue
        day.displayedValues = buildDayNames(maxValue)
    }

    override fun onCreate() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val calendar = Calendar.getInstance()

        val currentYear = calendar[Calendar.YEAR]
        // The range spans 71 years; displayedValues must hold exactly that many labels, which the
        // loop below builds from the same bounds.
        year.minValue = currentYear - 20
        year.maxValue = currentYear + 50

        val years = mutableListOf<String>()
        for (i in currentYear - 20..currentYear + 50) {
            years.add("${i}年")
        }
        year.displayedValues = years.toTypedArray()
        year.value = currentYear
        selectedYear = currentYear
        year.setOnValueChangedListener { _, _, newVal ->
            if (isDayShown()) {
                updateDayPicker()
                // Resets the day to today's day of month after each year change.
                day.value = calendar[Calendar.DAY_OF_MONTH]
            }
            setBackCurrentVisibility(newVal != selectedYear)
        }

        // Runs after the year picker is set up, because updateDayPicker reads year.value.
        setupMonthPicker(showBackCurrent)

        tv_back_current.setOnClickListener {
            year.value = currentYear
            month.value = calendar[Calendar.MONTH] + 1

            if (showDayPicker) {
                // Setting the values fires no listener, so the day range is rebuilt for today's month.
                updateDayPicker()
                day.value = calendar[Calendar.DAY_OF_MONTH]
            }
            tv_back_current.visibility = View.GONE
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }

        tv_confirm.setOnClickListener {
            // The month is passed 1-based, as shown in the picker.
            listener?.onDateSelected(year.value, month.value, day.value)
            dismiss()
        }

        AdHelper.showBanner(activity, fl_a_container)
    }

    /**
     * Always null.
     */
    val windowGravity: Nothing?
        get() = null

    override fun getWidthRatio(): Float
        = 0.8f

    val windowAnimation: Nothing?
        get() = null

    override fun getLayoutId(): Int
        = R.layout.dialog_date_picker

    interface AgreementStore {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    /** A listener of the year and month picker or of the full date picker. */
    interface OnDateSetListener : AgreementStore {
        fun onDateSet(year: Int, month: Int, day: Int) {}

        /**
         * Calls chain from onDateSelected to onYearMonthSelected to onDateSet, whose default does
         * nothing, so an implementer overrides whichever level it needs.
         */
        fun onYearMonthSelected(year: Int, month: Int, day: Int) = onDateSet(year, month, day)

        override fun onDateSelected(year: Int, month: Int, day: Int) = onYearMonthSelected(year, month, day)
    }

    fun setOnDateSetListener(listener: OnDateSetListener) = setListener(listener)
}
