/*
 * Shows a month calendar in a dialog, keeps a header label in step with the shown month, and
 * reports a clicked day through AgreementStore before closing. initViews wires the header text,
 * the arrows, the allowed range and the listeners. Tapping the header opens a YearMonthDialog that
 * is created once and reused; the picked year moves the calendar while keeping its current month
 * and day. Callers register a listener with setOnClickListen and may jump to a month with
 * setyeamonth.
 */
package app.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.binding.EventBinder
import com.jalbelia.msgs.wycm.CalendarDate
import com.jalbelia.msgs.wycm.CalendarWidget
import com.xd.account.enjoycarving.R
import java.text.SimpleDateFormat
import java.util.Date

//日历弹窗
class CalendarDialog(private val activity: FragmentActivity, private var year: String, private var month: String) :
    BaseDialog(activity)
{
    /**
     * Stays null until the header is first tapped, then is kept, so later taps reuse the same
     * dialog and only replace its listener.
     */
    private var loadDialog: YearMonthDialog? = null
    /**
     * While this is null, tapped days are ignored and the dialog stays open.
     */
    private var dateChangeListener: AgreementStore? = null

    // 定义协议
    interface AgreementStore
    {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    fun setOnClickListen(onClickListen: AgreementStore) {
        dateChangeListener = onClickListen
    }

    fun setyeamonth(myear: String, mmonth: String) {
        this.year = myear
        // Drops one leading zero, so "07" becomes "7" while "10" stays as it is.
        this.month = if (mmonth.substring(0, 1) == "0") mmonth.substring(1, 2) else mmonth
        // Only the year and month change; the calendar keeps the day it currently shows, and both
        // strings must parse as integers.
        findViewById<CalendarWidget>(R.id.calendarView).setDate(
            this.year.toInt(),
            this.month.toInt(),
            findViewById<CalendarWidget>(R.id.calendarView).curDay
        )
    }

    override fun getDimAmount()
        = 0.8f

    val headerView: Void?
        get() = null

    val footerView: Void?
        get() = null

    override fun getLayoutId()
        = R.layout.dialog_calendar

    override fun initViews()
    {
        //设置时间
        findViewById<TextView>(R.id.tv_time).text = SimpleDateFormat("yyyy年   MM月").format(Date())
        // This label has no zero padding, so July reads "7月", while the initial text and the year
        // picker write "07月".
        findViewById<CalendarWidget>(R.id.calendarView).setOnMonthChangeListener {
                year: Int, month: Int -> findViewById<TextView>(R.id.tv_time).text = "${year}年   ${month}月"
        }

        //设置日期范围
        findViewById<CalendarWidget>(R.id.calendarView).setRange(2003, 1, 1, 2073, 12, 31)

        //设置左右箭头
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            findViewById<CalendarWidget>(R.id.calendarView).previousMonth()}
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            findViewById<CalendarWidget>(R.id.calendarView).nextMonth()}

        //设置可取消及点击外部取消
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        //设置年月弹出框点击处理流程
        EventBinder.bind(findViewById<TextView>(R.id.tv_time),object : EventBinder.OnEventClickListener
        {
            override fun onEventClick()
            {
                if (loadDialog == null)
                    //创建年月选择框
                    loadDialog = YearMonthDialog(activity)
                //设置监听
                loadDialog!!.setOnDateSetListener(object: DatePickerDialog.OnDateSetListener
                {
                    override fun onDateSet(year: Int, month: Int, day: Int)
                    {
                        //设置年份
                        findViewById<TextView>(R.id.tv_time).text =
                            year.toString()+"年   "+
                            (if (findViewById<CalendarWidget>(R.id.calendarView).curMonth<10)
                                "0"+ findViewById<CalendarWidget>(R.id.calendarView).curMonth
                            else findViewById<CalendarWidget>(R.id.calendarView).curMonth)+'月'
                        // Moves only the year; the month and day stay as they were.
                        findViewById<CalendarWidget>(R.id.calendarView).setDate(year,
                            findViewById<CalendarWidget>(R.id.calendarView).curMonth,
                            findViewById<CalendarWidget>(R.id.calendarView).curDay)
                    }
                })
                //显示年月弹窗
                loadDialog!!.show()
            }
        })

        // 日期选择监听
        findViewById<CalendarWidget>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarWidget.OnCalendarSelectListener{
                override fun onCalendarSelect(calendarDate: CalendarDate?, isClick: Boolean) {
                    // Only user taps, where isClick is true, forward the date and close the
                    // dialog.
                    dateChangeListener?.let{ if (isClick) {
                        it.onDateSelected(calendarDate!!.year, calendarDate.month, calendarDate.day)
                        dismiss()
                    }
                    }
                }
                // Taps on days outside 2003-01-01 to 2073-12-31 are ignored.
                override fun onCalendarOutOfRange(calendarDate: CalendarDate?) = Unit
            }
        )
    }
}
