/*
 * Shows a dialog for picking a start and an end date with year, month and day wheels, and hands a
 * checked range to a listener. initView fills the wheels from today's date and wires their change
 * listeners. Each change goes through updateDayRange and then updateSelectedTime, which writes a
 * "yyyy-MM-dd" string into startTime or endTime, depending on which of the two labels is selected.
 * On confirm, the two strings are compared and measured with monthsBetween before
 * AgreementStore.onConfirm receives them.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.shawnlin.numberpicker.NumberPicker
import com.xd.account.enjoycarving.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import app.utils.core.DateUtils
import app.utils.core.ToastUtils

class DateRangeDialog(val activity: FragmentActivity) : BaseDialog(activity) {

    /**
     * Stays null until setConfirmListener is called, and the confirm button does nothing while it
     * is null.
     */
    private var confirmListener: AgreementStore? = null
    /**
     * Together with endTime, this holds the text shown in the matching label; the confirm handler
     * parses both with the pattern "yyyy-MM-dd".
     */
    private var startTime: String? = null
    private var endTime: String? = null

    override fun getLayoutId(): Int {
        return R.layout.confirm_date_dialog
    }

    override fun createShowAnimator(): AnimatorSet? {
        return null
    }

    override fun createDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8F
    }

    /**
     * Builds one label per day, with index 0 standing for picker value 1, so createDayLabels(30)
     * yields "1日" through "30日" and matches a day picker whose range is 1..30.
     */
    private fun createDayLabels(maxValue: Int): Array<String> {
        return Array(maxValue) { "${it + 1}日" }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The start label begins as the target of the wheels, so the first wheel change rewrites
        // startTime.
        findViewById<TextView>(R.id.tv_start_time).isSelected = true
        startTime = DateUtils.formatDate(DateUtils.startOfToday())
        endTime = DateUtils.formatDate(DateUtils.endOfToday())
        findViewById<TextView>(R.id.tv_start_time).text = startTime.toString()
        findViewById<TextView>(R.id.tv_end_time).text = endTime.toString()

        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)

        // 设置年份范围
        findViewById<NumberPicker>(R.id.year).minValue = currentYear - 20
        // With a current year of 2024, the range is 2004..2124, which gives 121 values; the loop
        // below builds exactly one "年" label for each.
        findViewById<NumberPicker>(R.id.year).maxValue = currentYear + 100

        val strings = arrayListOf<String>()
        for (i in currentYear - 20..currentYear + 100) {
            strings.add("${i}年")
        }
        findViewById<NumberPicker>(R.id.year).displayedValues = strings.toTypedArray()
        findViewById<NumberPicker>(R.id.year).value = currentYear

        findViewById<NumberPicker>(R.id.year)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                updateDayRange() // 年份改变时更新天数范围
                // The captured calendar still holds today, so the day wheel jumps back to today's
                // day of the month after every year change, rather than keeping the day the user
                // had picked.
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH) // 默认选中今天所在天
                updateSelectedTime()
            }

        // 配置月份 NumberPicker
        findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
        // Month values run 1..12 for display, while Calendar months are 0-based; the +1 below and
        // the -1 in updateDayRange convert between the two.
        val monthValues = Array(12) { "" }
        for (i in 1..12) {
            monthValues[i - 1] = "${i}月"
        }
        findViewById<NumberPicker>(R.id.month).minValue = 1
        findViewById<NumberPicker>(R.id.month).maxValue = 12
        findViewById<NumberPicker>(R.id.month).displayedValues = monthValues
        findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH) + 1
        findViewById<NumberPicker>(R.id.month)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                updateDayRange() // 月份改变时更新天数范围
                findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH) // 默认选中今天所在天
                updateSelectedTime()
            }

        // 配置天 NumberPicker
        findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
        findViewById<NumberPicker>(R.id.day).minValue = 1
        // 根据当前年份和月份更新天数范围
        updateDayRange()
        findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH) // 默认选中今天所在天
        findViewById<NumberPicker>(R.id.day)
            .setOnValueChangedListener { picker, oldVal, newVal ->
                updateSelectedTime()
            }

        // 切换开始时间和结束时间
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            // Only isSelected decides which field updateSelectedTime writes; the color and
            // background changes below are visual only.
            findViewById<TextView>(R.id.tv_start_time).isSelected = true
            findViewById<TextView>(R.id.tv_end_time).isSelected = false
            findViewById<TextView>(R.id.tv_start_time)
                .setTextColor(activity.resources.getColor(R.color.mask))
            findViewById<TextView>(R.id.tv_start_time)
                .setBackgroundResource(R.drawable.shape_oval_yellow_with_white_stroke)
            findViewById<TextView>(R.id.tv_end_time)
                .setTextColor(activity.resources.getColor(R.color.color_red_id))
            findViewById<TextView>(R.id.tv_end_time)
                .setBackgroundResource(R.drawable.shape_oval_white_with_red_stroke)
        }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            findViewById<TextView>(R.id.tv_end_time).isSelected = true
            findViewById<TextView>(R.id.tv_start_time).isSelected = false
            findViewById<TextView>(R.id.tv_end_time)
                .setTextColor(activity.resources.getColor(R.color.mask))
            findViewById<TextView>(R.id.tv_end_time)
                .setBackgroundResource(R.drawable.shape_oval_yellow_with_white_stroke)
            findViewById<TextView>(R.id.tv_start_time)
                .setTextColor(activity.resources.getColor(R.color.color_red_id))
            findViewById<TextView>(R.id.tv_start_time)
                .setBackgroundResource(R.drawable.shape_oval_white_with_red_stroke)
        }

        // 确认按钮
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Dropping the dashes turns "2024-03-05" into 20240305, so comparing the integers
            // orders the dates, and a start equal to the end is rejected.
            if (confirmListener != null) {
                if (startTime.toString().trim().replace("-", "").toInt() < endTime.toString().trim()
                        .replace("-", "").toInt()
                ) {
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val date1: Date = sdf.parse(startTime.toString().trim())
                    val date2: Date = sdf.parse(endTime.toString().trim())
                    // A gap of at most 12 whole months is accepted: from 2024-01-15 to 2025-01-15
                    // gives 12 and passes, while 2024-01-15 to 2025-02-15 gives 13 and shows the
                    // toast.
                    if (monthsBetween(date1, date2) <= 12) {
                        confirmListener!!.onConfirm(startTime.toString(), endTime.toString())
                        dismiss()
                    } else {
                        ToastUtils.showToast("请选择间隔小于12个月时间")
                    }
                } else {
                    ToastUtils.showToast("结束时间应大于开始时间")
                }
            }
        }

        // The activity and the dialog's container frame are passed to AdHelper once the views are
        // wired.
        AdHelper.showAd2Container(activity, findViewById<FrameLayout>(R.id.fl_a_container))
    }

    // 计算两个日期之间的月份差异
    private fun monthsBetween(startDate: Date, endDate: Date): Int {
        val startCal = Calendar.getInstance()
        startCal.time = startDate
        val endCal = Calendar.getInstance()
        endCal.time = endDate

        val startYear = startCal.get(Calendar.YEAR)
        val startMonth = startCal.get(Calendar.MONTH)
        val startDay = startCal.get(Calendar.DAY_OF_MONTH)

        val endYear = endCal.get(Calendar.YEAR)
        val endMonth = endCal.get(Calendar.MONTH)
        val endDay = endCal.get(Calendar.DAY_OF_MONTH)

        // A month counts only once the end day reaches the start day: for 2024-01-31 to
        // 2025-01-30, the first step gives 12 and the day check below lowers it to 11.
        var months = (endYear - startYear) * 12 + (endMonth - startMonth)

        // 如果结束日期的日数小于开始日期的日数，减少一个月
        if (endDay < startDay) {
            months--
        }

        return months
    }

    // 更新天数范围
    private fun updateDayRange() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.year).value)
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.month).value - 1)
        // Calendar fields are resolved lazily, so setting the day to 1 together with the year and
        // month avoids spilling into the next month when today is the 31st and the chosen month is
        // shorter; for example, February 2024 yields 29 and February 2023 yields 28.
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        // 获取当前年份和月份的天数
        val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The day picker's minValue is fixed at 1 in initView, so maxDays alone sets how many
        // labels are needed.
        findViewById<NumberPicker>(R.id.day).maxValue = maxDays
        findViewById<NumberPicker>(R.id.day).displayedValues = createDayLabels(maxDays)
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedTime() {
        // Year, month and day 5 are zero-padded into "2024-03-05", the same form that the confirm
        // handler strips and parses.
        if (findViewById<TextView>(R.id.tv_start_time).isSelected) {
            startTime =
                "${findViewById<NumberPicker>(R.id.year).value}-${
                    if (findViewById<NumberPicker>(R.id.month).value < 10) {
                        "0${findViewById<NumberPicker>(R.id.month).value}"
                    } else {
                        findViewById<NumberPicker>(R.id.month).value
                    }
                }-${
                    if (findViewById<NumberPicker>(R.id.day).value < 10) {
                        "0${findViewById<NumberPicker>(R.id.day).value}"
                    } else {
                        findViewById<NumberPicker>(R.id.day).value
                    }
                }"
            findViewById<TextView>(R.id.tv_start_time).text =
                startTime
        } else if (findViewById<TextView>(R.id.tv_end_time).isSelected) {
            // When neither label is selected, neither field changes.
            endTime =
                "${findViewById<NumberPicker>(R.id.year).value}-${
                    if (findViewById<NumberPicker>(R.id.month).value < 10) {
                        "0${findViewById<NumberPicker>(R.id.month).value}"
                    } else {
                        findViewById<NumberPicker>(R.id.month).value
                    }
                }-${
                    if (findViewById<NumberPicker>(R.id.day).value < 10) {
                        "0${findViewById<NumberPicker>(R.id.day).value}"
                    } else {
                        findViewById<NumberPicker>(R.id.day).value
                    }
                }"
            findViewById<TextView>(R.id.tv_end_time).text =
                endTime
        }
    }

    // 显示时间范围 YYYY-MM-DD
    fun showTimeRange(startTime: String, endTime: String) {
        // The range shown is also the one that the confirm button checks and returns.
        this.startTime = startTime
        // Both fields are set here, so a later wheel change overwrites only the side whose label
        // is selected.
        this.endTime = endTime
        findViewById<TextView>(R.id.tv_start_time).text = startTime
        findViewById<TextView>(R.id.tv_end_time).text = endTime
    }

    fun setConfirmListener(listener: AgreementStore) {
        // A later call replaces the earlier listener.
        this.confirmListener = listener
    }

    // 回调接口，用于传递选择的时间间隔
    interface AgreementStore {
        /**
         * Receives the start and end strings only after both confirm checks pass; the dialog is
         * dismissed right after.
         */
        fun onConfirm(startTime: String, endTime: String)
    }

    /** A listener of the confirmed range, told of it as the selected start and end. */
    interface DateRangeListener : AgreementStore {
        fun onDateRangeSelected(mstartTime: String, mendTime: String)

        /**
         * Implementers supply only onDateRangeSelected, and the confirm callback is forwarded to
         * it with the same two strings.
         */
        override fun onConfirm(startTime: String, endTime: String) = onDateRangeSelected(startTime, endTime)
    }
}
