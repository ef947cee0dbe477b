/*
 * Shows a 24-hour time picker in a dialog and hands the chosen time, as hour and minute text, to a
 * callback. setupViews finds the picker and buttons, wires their listeners, then sets time to the
 * current time. Each picker change rewrites time through onTimeChanged. Commit passes time to
 * onYes and cancel calls onNo, so a listener must be set before either button is tapped.
 */
package app.ui.dialog

import android.content.Context
import android.widget.TextView
import android.widget.TimePicker
import app.utils.common.DateUtils
import app.utils.common.ViewClickBinder
import com.xd.account.enjoycarving.R
import java.util.Date

/** 时间选择对话框  */
class TimePickerDialog(context: Context) : BaseDialog(context) {
    override fun getContentView(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    override fun getLayoutId(): Int  = R.layout.dialog_time_hms_picker

    override fun getTitleView(): Nothing? {
        return null
    }

    /**
     * Empty until setupViews runs; only this class writes it.
     */
    var time: String = ""
        private set
    private var listener: AgreementStore? = null

    fun setOnSelectListener(listener: AgreementStore?) {
        this.listener = listener
    }

    override fun setupViews() {
        val datePicker = findViewById<TimePicker>(R.id.dp_date)
        datePicker.setIs24HourView(true)
        // 设置点击是否能取消
        setCanceledOnTouchOutside(true)
        val tvCommit = findViewById<TextView>(R.id.tv_commit)
        ViewClickBinder.bind(tvCommit, object :  ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                // If the picker was never moved, this is the current time set at the end of
                // setupViews.
                listener!!.onYes(time)
            }
        })
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        ViewClickBinder.bind(tvCancel, object :  ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                listener!!.onNo()
            }
        })
        datePicker.setOnTimeChangedListener { view: TimePicker?, hourOfDay: Int, minute: Int -> this.onTimeChanged(view, hourOfDay, minute) }
        //默认当前时间
        time = DateUtils.formatDate(Date(), "HH:mm")
    }

    private fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Both hour and minute get a leading zero below 10: hour 9, minute 5 gives "09:05", and
        // hour 14, minute 45 gives "14:45".
        time = if (minute.toString().length < 2) {
            hourOfDay.toString().padStart(2, '0') + ":0" + minute
        } else {
            if (hourOfDay.toString().length < 2) {
                "0" + hourOfDay + ":" + minute
            } else {
                hourOfDay.toString() + ":" + minute
            }
        }
    }

    interface AgreementStore {
        fun onYes(time: String)
        fun onNo()
    }
}
