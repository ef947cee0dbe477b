package app.ui.dialog

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.TextView
import app.util.dialog.ViewClickBinder
import com.xd.account.enjoycarving.R
import org.jetbrains.anko.sdk27.coroutines.onDateChanged
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * dateType must hold at least 10 characters laid out as yyyy?MM?dd. Year, month and day are read
 * by fixed position, so any separator works, but a shorter string throws.
 */
class DateSelectDialog(context: Context, private var dateType: String) : BaseDialog(context) {
    var date = ""
    override fun getLayoutId() = R.layout.dialog_date
    override fun getInAnimator() = null
    override fun getOutAnimator() = null
    override fun getWidthRatio() = 1.0f
    override fun initViews() {
        setCanceledOnTouchOutside(true)
        ViewClickBinder.bindClick(findViewById<TextView>(R.id.tv_commit), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // A listener must be set before the buttons are tapped, or this throws. Tapping
                // commit does not dismiss the dialog. The date handed on is the one the picker
                // shows, on every API level.
                val picker = findViewById<DatePicker>(R.id.dp_date)
                date = String.format(Locale.US, "%d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth)
                listener!!.onYes(date)
            }
        })
        ViewClickBinder.bindClick(findViewById<TextView>(R.id.tv_cancel), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                listener!!.onNo()
            }
        })
        val year = dateType.substring(0, 4)
        val month = dateType.substring(5, 7)
        val day = dateType.substring(8, 10)
        findViewById<DatePicker>(R.id.dp_date).updateDate(
            year.toInt(), month
                .toInt() - 1, day.toInt()
        )
        // The DatePicker date-change listener needs API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<DatePicker>(R.id.dp_date).onDateChanged { view, year, monthOfYear, dayOfMonth ->
                var month = (monthOfYear + 1).toString()
                var day = dayOfMonth.toString()
                month = if (month.length < 2) "0$month" else month
                day = if (day.length < 2) "0$day" else day
                date = "$year-$month-$day"
            }
        }
        // Until the picker reports a change, date holds today's date, not dateType; commit reads
        // the picker itself.
        if (TextUtils.isEmpty(date)) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            date = format.format(Date(System.currentTimeMillis()))
        }
    }

    private var listener: DateSelectListener? = null

    fun setOnDateSelectListener(listener: DateSelectListener?) {
        this.listener = listener
    }

    interface DateSelectListener {
        fun onYes(date: String)
        fun onNo()
    }

    /** The listener of the two buttons, as the export screen names it. */
    interface OnEventClickListener : DateSelectListener

    fun setListener(listener: OnEventClickListener) = setOnDateSelectListener(listener)


}
