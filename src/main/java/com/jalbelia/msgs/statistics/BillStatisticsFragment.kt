/*
 * Shows a bill statistics screen: totals, a count and a daily average for expenses or income, a
 * line chart of amounts per period index, two pie charts by type and by tag, and top-five lists,
 * for a month, a year or a custom date range. loadData requests the expense side and, in the same
 * coroutine, calls fetchStatistics for the income side. Each response fills per-side fields and
 * the summary TextViews, and the charts are redrawn for the side that billType selects. Switching
 * side only redraws from those cached fields, while changing the period or date triggers loadData.
 * Tapping or long-pressing the line chart opens a popup through showHintPopup, and views are
 * reached through a cache that onDestroyView clears, together with cancelling jobs and
 * unregistering from EventBus.
 */
package com.jalbelia.msgs.statistics

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnotro.tyjw.StatisticsReport.StatisticsDataList
import com.ixnotro.tyjw.StatisticsReport.TagStatisticsList
import com.ixnotro.tyjw.StatisticsReport.TypeStatisticsList
import com.ixnotro.tyjw.TaggedData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.jalbelia.msgs.account.ShareActivity
import com.jalbelia.msgs.base.BaseNoteFragment
import com.listing.adapter.TagAdapter
import com.listing.adapter.TypeAdapter
import app.common.utils.ToastUtils
import app.user.common.isLoggedIn
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import app.ui.dialog.DatePickerDialog
import com.picker.dialog.DateRangeDialog
import com.umeng.analytics.MobclickAgent
import com.utility.common.DateUtils
import com.utility.common.NetworkUtils
import com.utility.common.TitleBarHelper
import com.utility.common.ViewClickBinder
import com.xd.account.enjoycarving.R

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ui.view.ext.setTextColorRes

/**
 * Fragment behind the statistics tab. Every screen value is read from or written to views through
 * the cached findViewById at the end of the class, and each network response is handled on the
 * main dispatcher.
 */
class BillStatisticsFragment : BaseNoteFragment() {

    override fun getLayoutIdValue(): Int = R.layout.activity_statistics

    /**
     * The displayed period. month is 1 to 12 as set in initWidgets. Both stay null until
     * initWidgets runs, and loadData and fetchStatistics dereference them with !!, so neither can
     * run before it.
     */
    var year: Int? = null
    var month: Int? = null

    internal var yearMonthDialog: DatePickerDialog? = null

    // 2 = expenditure, 1 = income
    var billType = 2
        /**
         * Only the ly_out and ly_in click handlers in initWidgets change it. Every chart, label
         * and list choice in the class reads it to pick the expense or income fields.
         */
        private set

    // 2 = month, 3 = year, 0 = custom date range
    var periodType = 2
        /**
         * Only the three period tabs in initViews change it. loadData and fetchStatistics send it
         * as statisticsMode and use it to choose which date keys go into the request; mode 3 sends
         * the year alone.
         */
        private set

    /**
     * Used only in custom mode (periodType 0). The custom tab fills both with DateUtils defaults
     * the first time, when startDate is null or empty, and they are sent to the server exactly as
     * stored.
     */
    internal var startDate: String? = null
    internal var endDate: String? = null

    /**
     * Per-side type breakdowns. Each response clears and refills the same list object instead of
     * replacing it, so a reference held elsewhere sees the new rows.
     */
    var expenseTypeList: MutableList<TypeStatisticsList>? = mutableListOf()
    var incomeTypeList: MutableList<TypeStatisticsList>? = mutableListOf()
    private var typeAdapter: TypeAdapter? = null
    private var tagAdapter: TagAdapter? = null

    internal var dateRangeDialog: DateRangeDialog? = null

    /**
     * Per-side points of the line chart. Unlike the type and tag lists, each response replaces the
     * whole list. Position i in this list is the chart entry with x = i, which is how the chart
     * listeners and showHintPopup find the record behind a touched point.
     */
    var expenseStatistics: MutableList<StatisticsDataList>? = mutableListOf()
    var incomeStatistics: MutableList<StatisticsDataList>? = mutableListOf()
    /**
     * The single chart popup. showHintPopup dismisses any popup still showing before it builds a
     * new one and stores it here.
     */
    var hintPopup: PopupWindow? = null
        private set

    /**
     * Per-side tag breakdowns, cleared and refilled in place like the type lists.
     */
    var incomeTagList: MutableList<TagStatisticsList>? = mutableListOf()
    var expenseTagList: MutableList<TagStatisticsList>? = mutableListOf()

    private var typeJob: Job? = null
    /**
     * Holds the most recent popup request launched by showHintPopup, so that onDestroy and
     * onDestroyView can cancel it.
     */
    private var tagJob: Job? = null
    /**
     * True while the popup was opened by a long press. onChartGestureEnd then closes it when the
     * finger lifts. A popup opened by a tap sets this to false and closes itself after two
     * seconds.
     */
    var chartTouched = false

    /**
     * Record counts per side, shown in tv_bumber for the selected side. Missing values from the
     * server become 0.
     */
    internal var incomeCount: Int = 0
    internal var expenseCount: Int = 0

    /**
     * Daily averages per side, kept as the server's strings. A value of "0.0" is rewritten to
     * "0.00", and any other value is shown as received.
     */
    internal var incomeDayAmount: String? = "0.00"
    internal var expenseDayAmount: String? = "0.00"

    /**
     * The running statistics request. loadData cancels it first. fetchStatistics, which runs
     * inside that coroutine, then reassigns it to the income request, so a later cancel reaches
     * whichever side is still loading.
     */
    private var requestJob: Job? = null

    /**
     * Sets up the tab. It registers for EventBus (undone in onDestroyView), sets the current year
     * and month, draws the charts from the still-empty lists, starts loadData, binds the side and
     * period handlers, and then builds the two adapters that updateTopLists needs.
     */
    override fun initWidgets() {
        EventBus.getDefault().register(this)
        TitleBarHelper.setTitlePadding(requireActivity(), findViewById<LinearLayout>(R.id.rl_title))
        MobclickAgent.onEvent(requireActivity(), "chart")
        val calendar = Calendar.getInstance()
        // The year is read by formatting the current time with the pattern yyyy and parsing the
        // four digits.
        val sdf = SimpleDateFormat("yyyy")
        val stime = sdf.format(calendar.time)
        year = stime.toInt()
        val date = Date()
        Calendar.getInstance().time = date

        val sdf2 = SimpleDateFormat("MM")
        val stime2 = sdf2.format(calendar.time)

        // A leading zero is stripped before parsing. For example, "07" gives "0" as its first
        // character, so "7" is parsed to 7, while "11" is parsed whole to 11.
        val dd = stime2.substring(0, 1)

        if (dd == "0") {
            val ss = stime2.substring(1, 2)
            month = ss.toInt()
        } else {
            month = stime2.toInt()
        }
        // The label is the year followed by 年 and the month followed by 月, the same form the month
        // tab and the month arrows write.
        findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"
        // The lists are still empty here, so the charts start with no entries until a response
        // redraws them.
        updateStatisticsChart((if (billType == 2) expenseStatistics else incomeStatistics)!!)
        updateTypePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
        updateTagPieChart((if (billType == 2) expenseTagList else incomeTagList)!!)
        loadData()
        // Switches to the expense side without a new request. It relabels the count and the
        // daily-average captions, highlights the expense figures, recomputes the balance, and
        // redraws the charts and top lists from the cached expense fields.
        findViewById<LinearLayout>(R.id.ly_out).setOnClickListener {
            requireActivity().runWithInterstitial { }
            billType = 2
            // The captions mean expense count and daily expense.
            findViewById<TextView>(R.id.tv_number_type).text = "支出笔数"
            findViewById<TextView>(R.id.tv_day_type).text = "日均支出"
            findViewById<TextView>(R.id.tv_in).setTextColor(resources.getColor(R.color.text_color_header))
            findViewById<TextView>(R.id.tv_amount_in).setTextColor(resources.getColor(R.color.text_color_header))
            findViewById<TextView>(R.id.tv_out).setTextColor(resources.getColor(R.color.message_text_color))
            findViewById<TextView>(R.id.tv_amount_out).setTextColor(resources.getColor(R.color.message_text_color))
            // Balance is income text minus expense text via BigDecimal and then Double. For
            // example, "120.50" and "80.00" give 40.5, shown as "40.5".
            findViewById<TextView>(R.id.tv_balance).text = BigDecimal(
                findViewById<TextView>(R.id.tv_amount_in).text.toString()
            )
                .subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString()))
                .toDouble()
                .toString()
            // billType was set just above, so these always show the expense count and the expense
            // daily average.
            findViewById<TextView>(R.id.tv_bumber).text =
                (if (billType == 2) expenseCount else incomeCount).toString()
            findViewById<TextView>(R.id.tv_day_amout).text =
                (if (billType == 2) expenseDayAmount else incomeDayAmount).toString()

            updateStatisticsChart((if (billType == 2) expenseStatistics else incomeStatistics)!!)
            updateTypePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            updateTagPieChart((if (billType == 2) expenseTagList else incomeTagList)!!)
            updateTopLists()
        }

        // Mirror of the expense handler for the income side: it sets billType to 1, uses the
        // income count and daily-income captions, highlights the income figures, and redraws from
        // the cached income fields.
        findViewById<LinearLayout>(R.id.ly_in).setOnClickListener {
            requireActivity().runWithInterstitial { }
            billType = 1
            findViewById<TextView>(R.id.tv_number_type).text = "收入笔数"
            findViewById<TextView>(R.id.tv_day_type).text = "日均收入"
            findViewById<TextView>(R.id.tv_in).setTextColor(resources.getColor(R.color.message_text_color))
            findViewById<TextView>(R.id.tv_amount_in).setTextColor(resources.getColor(R.color.message_text_color))
            findViewById<TextView>(R.id.tv_out).setTextColor(resources.getColor(R.color.text_color_header))
            findViewById<TextView>(R.id.tv_amount_out).setTextColor(resources.getColor(R.color.text_color_header))
            findViewById<TextView>(R.id.tv_balance).text = BigDecimal(
                findViewById<TextView>(R.id.tv_amount_in).text.toString()
            )
                .subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString()))
                .toDouble()
                .toString()
            findViewById<TextView>(R.id.tv_bumber).text =
                (if (billType == 2) expenseCount else incomeCount).toString()
            findViewById<TextView>(R.id.tv_day_amout).text =
                (if (billType == 2) expenseDayAmount else incomeDayAmount).toString()

            updateStatisticsChart((if (billType == 2) expenseStatistics else incomeStatistics)!!)
            updateTypePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            updateTagPieChart((if (billType == 2) expenseTagList else incomeTagList)!!)
            updateTopLists()
        }

        // Steps the period back. In month mode it changes month and year. Otherwise it moves the
        // year alone, which in custom mode also happens, though the arrows are hidden there.
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (periodType == 2) {
                val calendar = Calendar.getInstance()
                // keep the day valid in every month so changing the month never rolls over
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year!!)
                if (month!! - 1 == 0) {
                    calendar.set(Calendar.YEAR, (year!!) - 1)
                    month = 12
                } else {
                    calendar.set(Calendar.MONTH, month!! - 1)
                    month = calendar.get(Calendar.MONTH)
                }
                Log.v("当前月份", month.toString())

                year = calendar.get(Calendar.YEAR)
                findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"
                loadData()
            } else {
                // Year mode: the calendar only moves the year down by one, the label shows just
                // the year with 年, and the data is reloaded.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year!!)
                calendar.add(Calendar.YEAR, -1)
                year = calendar.get(Calendar.YEAR)
                findViewById<TextView>(R.id.tv_time).text = "${year}年"
                loadData()
            }
        }

        // Steps the period forward, with the same split between month mode and the year-only
        // branch as the left arrow.
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (periodType == 2) {
                val calendar = Calendar.getInstance()
                // keep the day valid in every month so changing the month never rolls over
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year!!)
                if (month!! + 1 == 12) {
                    calendar.set(Calendar.MONTH, 12)
                    calendar.set(Calendar.YEAR, (year!!) - 1)
                    month = 12
                } else {
                    calendar.set(Calendar.MONTH, month!! + 1)
                    month = calendar.get(Calendar.MONTH)
                }

                year = calendar.get(Calendar.YEAR)
                findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"
                loadData()
            } else {
                // Year mode: the year goes up by one, the label is rewritten, and the data is
                // reloaded.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year!!)
                calendar.add(Calendar.YEAR, 1)
                year = calendar.get(Calendar.YEAR)
                findViewById<TextView>(R.id.tv_time).text = "${year}年"
                loadData()
            }
        }

        // Tapping the period label runs the picker action built for this fragment as the block
        // that runWithInterstitial receives.
        ViewClickBinder.bindClick(findViewById<TextView>(R.id.tv_time),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    requireActivity().runWithInterstitial(ShowPickerAction(this@BillStatisticsFragment)::invoke)
                }
            })
        // The statistics card of the share screen, with the figures and the period the tab shows.
        ViewClickBinder.bindClick(findViewById<TextView>(R.id.iv_share),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // Every figure is read from the TextViews as currently shown, so the shared
                    // card carries whatever side and period the screen displays at that moment.
                    startActivity(Intent(requireActivity(), ShareActivity::class.java).putExtra("share", 2)
                        .putExtra("incomeAmount", findViewById<TextView>(R.id.tv_amount_in).text.toString())
                        .putExtra("expenditureAmount", findViewById<TextView>(R.id.tv_amount_out).text.toString())
                        .putExtra("balance", findViewById<TextView>(R.id.tv_balance).text.toString())
                        // The tab holds no earlier balance; the card's line stays empty.
                        .putExtra("agoBalance", "")
                        .putExtra("time", findViewById<TextView>(R.id.tv_time).text.toString()))
                }
            })

        // Each adapter is built with the selected side's amount text as it stands now. Later
        // responses and updateTopLists replace it through setAmount.
        typeAdapter = TypeAdapter(findViewById<TextView>(
            if (billType == 2) R.id.tv_amount_out
            else R.id.tv_amount_in
        ).text.toString())
        tagAdapter = TagAdapter(findViewById<TextView>(
            if (billType == 2) R.id.tv_amount_out
            else R.id.tv_amount_in
        ).text.toString())
        // updateTopLists dereferences both adapters with !!, so it can only be called once both
        // have been assigned.
        findViewById<RecyclerView>(R.id.ry_type).adapter = typeAdapter
        updateTopLists()

        findViewById<RecyclerView>(R.id.ry_type_tab).adapter = tagAdapter
        updateTopLists()
        // The banner is placed in the fl_bill container.
        requireActivity().showBanner(findViewById<FrameLayout>(R.id.fl_bill))
    }

    /**
     * Draws the line chart with one entry per element: x is the position and y is statisticsAmount
     * parsed as a float. The x labels come from each element's index. For example, amounts "0",
     * "12.5", "3" with indexes 1, 2, 3 give points (0, 0), (1, 12.5), (2, 3) labelled "1", "2",
     * "3", and maxValue becomes 12.5. An empty list gives a data set with no entries.
     */
    fun updateStatisticsChart(statisticsDataList: MutableList<StatisticsDataList>) {
        var max = "0"
        var maxValue = 0f
        val lineValues = ArrayList<Entry>()
        var i = 0
        val colors = mutableListOf<Int>()

        val xAxisTags = mutableListOf<String>()

        statisticsDataList.forEach {
            lineValues.add(Entry(i.toFloat(), it.statisticsAmount.toFloat()))
            i++
            xAxisTags.add(it.index.toString())

            if (it.statisticsAmount.toFloat() > 0) {
                if (it.statisticsAmount.toFloat() > maxValue) {
                    maxValue = it.statisticsAmount.toFloat()
                }
                colors.add(resources.getColor(R.color.message_text_color))
            } else {
                colors.add(resources.getColor(R.color.text_color_light))
            }

            if (max.toFloat() < it.statisticsAmount.toFloat()) {
                max = it.statisticsAmount!!
            }
        }
        val lineDataSet = LineDataSet(lineValues, "")
        lineDataSet.setDrawValues(false)
        lineDataSet.lineWidth = 2.5f
        lineDataSet.setCircleColors(colors)
        lineDataSet.color = Color.parseColor("#F4B82D")
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = resources.getDrawable(R.drawable.line_chart_bg)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawValues(true)

        val linedata = LineData(lineDataSet)

        findViewById<LineChart>(R.id.line_chart).data = linedata
        // This data-level call comes after the data set's own setDrawValues(true) and switches
        // value drawing off for every data set it holds, so no numbers are printed on the line.
        linedata.setDrawValues(false)

        val xAxis = findViewById<LineChart>(R.id.line_chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Both axes start at zero. The left axis maximum is the largest positive amount found
        // above, or 0 when none is positive.
        xAxis.axisMinimum = 0f
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 10f
        xAxis.setDrawGridLines(false)

        val leftAxis = findViewById<LineChart>(R.id.line_chart).getAxisLeft()
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(true)
        leftAxis.mAxisMaximum = maxValue
        leftAxis.textColor = Color.parseColor("#999999")
        findViewById<LineChart>(R.id.line_chart).legend.isEnabled = false
        findViewById<LineChart>(R.id.line_chart).axisRight.isEnabled = false
        findViewById<LineChart>(R.id.line_chart).axisLeft.isEnabled = true
        findViewById<LineChart>(R.id.line_chart).description.isEnabled = false

        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisTags)
        // More than 12 points (for example, 31 days) get 12 labels, chosen by the chart. Twelve or
        // fewer get exactly one forced label per point, such as 12 for a year by month.
        if (xAxisTags.size != 1 && xAxisTags.size > 12) {
            xAxis.setLabelCount(12)
        } else {
            xAxis.setLabelCount(xAxisTags.size, true)
        }

        // Zooming is off, and the chart animates its line along x over one second after the
        // redraw.
        findViewById<LineChart>(R.id.line_chart).setScaleEnabled(false)
        findViewById<LineChart>(R.id.line_chart).setNoDataText("暂无数据")
        findViewById<LineChart>(R.id.line_chart).invalidate()
        findViewById<LineChart>(R.id.line_chart).animateX(1000)
    }

    /**
     * Fills the type pie with at most the first five rows. subList gives a view of the list, not a
     * copy. Each slice's value is totalAmount parsed as a float and its label is billName. The
     * centre reads total expense or total income according to billType at the time of the call.
     */
    fun updateTypePieChart(mstatisticsDataList: MutableList<TypeStatisticsList>) {
        val values = ArrayList<PieEntry>()

        val list = if (mstatisticsDataList.size > 5) {
            mstatisticsDataList.subList(0, 5)
        } else {
            mstatisticsDataList
        }


        for (i in 0..list.size - 1) {
            values.add(PieEntry(list[i].totalAmount!!.toFloat(), list[i].billName))
        }

        findViewById<PieChart>(R.id.circle_chart)
            .setTransparentCircleRadius(dp2px(165f).toFloat() / 2)
        findViewById<PieChart>(R.id.circle_chart).description.isEnabled = false

        findViewById<PieChart>(R.id.circle_chart).setDrawHoleEnabled(true)
        findViewById<PieChart>(R.id.circle_chart).setHoleColor(Color.WHITE)
        // The hole radius is a percentage of the pie radius, computed from a pixel size. At
        // density 2, dp2px(165) is 330, giving 33 percent; at density 3 it is 495, giving 49.5
        // percent.
        findViewById<PieChart>(R.id.circle_chart).setHoleRadius(dp2px(165f).toFloat() / 10)
        findViewById<PieChart>(R.id.circle_chart).animateXY(1000, 1000)
        findViewById<PieChart>(R.id.circle_chart).setCenterText(
            if (billType == 2) "总支出"
            else "总收入"
        ) //设置环中文本
        findViewById<PieChart>(R.id.circle_chart).setCenterTextColor(Color.GRAY) //设置环中文本的颜色
        findViewById<PieChart>(R.id.circle_chart).setCenterTextRadiusPercent(
            dp2px(165f) / 2f
        ) //文本占环半径的百分比
        findViewById<PieChart>(R.id.circle_chart).setCenterTextSize(10f) //设置环中文本字号的大小
        findViewById<PieChart>(R.id.circle_chart).setCenterTextTypeface(null) //创建一个新环中文本的字体。
        findViewById<PieChart>(R.id.circle_chart).setDrawCenterText(true) //设置绘制环中文本的开/关。

        val dataSet = PieDataSet(values, "")
        val data = PieData(dataSet)
        // add colors to dataset
        dataSet.setColors(*ColorTemplate.ㆀㅎㆀㅞㅎㅖㅎㆀㆀㆀ)
        // The pixel value text size set here is overridden when data.setValueTextSize(0f) applies
        // size 0 to all its data sets. The slices then show only the gray entry labels at size 10.
        dataSet.valueTextSize = dp2px(10f).toFloat()
        dataSet.sliceSpace = 0.4f // 设置饼块之间的间隔
        dataSet.selectionShift = 0.2f
        dataSet.valueTextColor = Color.BLACK
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        findViewById<PieChart>(R.id.circle_chart).setDrawEntryLabels(true) //设置绘制饼块上的文本。
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelColor(Color.GRAY) //设置Pie chart 中文本的颜色
        findViewById<PieChart>(R.id.circle_chart).setEntryLabelTextSize(10f) //设置绘制饼块上文本的大小

        data.setValueTextSize(0f)

        findViewById<PieChart>(R.id.circle_chart).data = data
        val l = findViewById<PieChart>(R.id.circle_chart).legend

        // With the legend off, the entry labels drawn outside each slice are the only key to the
        // colours.
        l.isEnabled = false
    }

    /**
     * Same construction as the type pie, applied to circle_chart_tag, with tagName as each slice's
     * label. It also shows at most the first five rows of the list it is given.
     */
    fun updateTagPieChart(mstatisticsDataList: MutableList<TagStatisticsList>) {
        val values = ArrayList<PieEntry>()

        val list = if (mstatisticsDataList.size > 5) {
            mstatisticsDataList.subList(0, 5)
        } else {
            mstatisticsDataList
        }


        for (i in 0..list.size - 1) {
            values.add(PieEntry(list[i].totalAmount!!.toFloat(), list[i].tagName))
        }

        findViewById<PieChart>(R.id.circle_chart_tag)
            .setTransparentCircleRadius(dp2px(165f).toFloat() / 2)
        findViewById<PieChart>(R.id.circle_chart_tag).description.isEnabled = false

        findViewById<PieChart>(R.id.circle_chart_tag).setDrawHoleEnabled(true)
        findViewById<PieChart>(R.id.circle_chart_tag).setHoleColor(Color.WHITE)
        findViewById<PieChart>(R.id.circle_chart_tag).setHoleRadius(dp2px(165f).toFloat() / 10)
        findViewById<PieChart>(R.id.circle_chart_tag).animateXY(1000, 1000)
        findViewById<PieChart>(R.id.circle_chart_tag).setCenterText(
            if (billType == 2) "总支出"
            else "总收入"
        ) //设置环中文本
        findViewById<PieChart>(R.id.circle_chart_tag).setCenterTextColor(Color.GRAY) //设置环中文本的颜色
        findViewById<PieChart>(R.id.circle_chart_tag).setCenterTextRadiusPercent(
            dp2px(165f) / 2f
        ) //文本占环半径的百分比
        findViewById<PieChart>(R.id.circle_chart_tag).setCenterTextSize(10f) //设置环中文本字号的大小
        findViewById<PieChart>(R.id.circle_chart_tag).setCenterTextTypeface(null) //创建一个新环中文本的字体。
        findViewById<PieChart>(R.id.circle_chart_tag).setDrawCenterText(true) //设置绘制环中文本的开/关。

        val dataSet = PieDataSet(values, "")
        val data = PieData(dataSet)
        // add colors to dataset
        dataSet.setColors(*ColorTemplate.ㆀㅎㆀㅞㅎㅖㅎㆀㆀㆀ)
        dataSet.valueTextSize = dp2px(10f).toFloat()
        dataSet.sliceSpace = 0.4f // 设置饼块之间的间隔
        dataSet.selectionShift = 0.2f
        dataSet.valueTextColor = Color.BLACK
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        findViewById<PieChart>(R.id.circle_chart_tag).setDrawEntryLabels(true) //设置绘制饼块上的文本。
        findViewById<PieChart>(R.id.circle_chart_tag).setEntryLabelColor(Color.GRAY) //设置Pie chart 中文本的颜色
        findViewById<PieChart>(R.id.circle_chart_tag).setEntryLabelTextSize(10f) //设置绘制饼块上文本的大小

        data.setValueTextSize(0f)

        findViewById<PieChart>(R.id.circle_chart_tag).data = data
        val l = findViewById<PieChart>(R.id.circle_chart_tag).legend

        l.isEnabled = false
    }

    /**
     * Converts dp to pixels using the system display density, not the fragment's resources, and
     * rounds half up by adding 0.5 before truncating. For example, 10 dp at density 2.75 gives
     * 27.5 + 0.5, truncated to 28.
     */
    fun dp2px(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Wires the line chart's gesture and selection listeners, which both lead into showHintPopup,
     * and the three period tabs, which set periodType and reload.
     */
    override fun initViews() {
        findViewById<LineChart>(R.id.line_chart).setOnChartGestureListener(object :
            OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Only a popup opened by a long press (chartTouched true) is closed when the
                // gesture ends. A tap popup is left to its two-second timer.
                if (hintPopup != null && hintPopup!!.isShowing && chartTouched) {
                    hintPopup!!.dismiss()
                }
            }

            // Long press: the chart finds the nearest point under the finger. The point index is
            // the integer part of its x, and the pixel position is its screen coordinates
            // truncated through their string form. Any exception from this parsing or from the
            // list lookup is caught, and the press then does nothing.
            override fun onChartLongPressed(me: MotionEvent?) {
                try {
                    val clickX = me!!.x
                    val clickY = me.y
                    val highlight = findViewById<LineChart>(R.id.line_chart).getHighlightByTouchPoint(
                        clickX,
                        clickY
                    )

                    if (highlight != null) {

                        val dataArr = highlight.x.toString().split(".")

                        val xPixel = highlight.xPx.toString().split(".")[0].toInt()
                        val yPixel = highlight.yPx.toString().split(".")[0].toInt()

                        val statisticsDataList =
                            (if (billType == 2) expenseStatistics else incomeStatistics)!!
                        // isAmount tells showHintPopup whether the point has a positive amount,
                        // and only a positive amount makes it load a record before showing.
                        var isAmount = statisticsDataList[dataArr[0].toInt()].statisticsAmount.toDouble() > 0

                        // The amount is padded to two decimals when it has only one. For example,
                        // 12.5 gives "12.5" and then "12.50", 12.0 gives "12.00", and 12.25 stays
                        // as it is.
                        var amount = BigDecimal(highlight.y.toString()).toString()
                        amount = if (amount.contains(".") && amount.split(".")[1].length <= 1) "${amount}0" else amount

                        // dismiss is passed as true, so the popup has no timer and waits for
                        // onChartGestureEnd.
                        chartTouched = true
                        showHintPopup(
                            dataArr[0].toInt(),
                            isAmount,
                            xPixel,
                            yPixel,
                            amount,
                            true
                        )
                    }
                } catch (e: Exception) {

                }
            }

            override fun onChartSingleTapped(me: MotionEvent?) {

            }

            override fun onChartDoubleTapped(me: MotionEvent?) {

            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {

            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }
        })
        findViewById<LineChart>(R.id.line_chart).setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
            }

            // Tap on a point: the index, pixels and padded amount are derived exactly as for a
            // long press. chartTouched is false and dismiss is false, so this popup closes itself
            // after two seconds.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val xPixel = h!!.xPx.toString().split(".")[0].toInt()
                val yPixel = h.yPx.toString().split(".")[0].toInt()
                val dataArr = h.x.toString().split(".")
                val statisticsDataList =
                    (if (billType == 2) expenseStatistics else incomeStatistics)!!
                var isAmount = statisticsDataList[dataArr[0].toInt()].statisticsAmount.toDouble() > 0

                var amount = BigDecimal(h.y.toString()).toString()
                amount = if (amount.contains(".") && amount.split(".")[1].length <= 1) "${amount}0" else amount

                chartTouched = false

                showHintPopup(
                    dataArr[0].toInt(),
                    isAmount,
                    xPixel,
                    yPixel,
                    amount,
                    false
                )
            }
        })

        // Month tab: it shows both arrows, highlights the month tab, and writes the stored year
        // and month into the label. periodType has to be set before loadData, which reads it to
        // build the request. Without a network connection, only the connection-failed toast
        // appears and nothing reloads.
        findViewById<TextView>(R.id.tv_month).setOnClickListener {
            requireActivity().runWithInterstitial { }
            findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            MobclickAgent.onEvent(requireActivity(), "month")
            findViewById<TextView>(R.id.tv_month).setTextColorRes(R.color.message_text_color)
            findViewById<TextView>(R.id.tv_year).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_custom).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_time).text = "${year}年${month}月"
            periodType = 2
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                loadData()
            } else {
                ToastUtils.show("网络连接失败")
            }
        }

        // Year tab: same steps as the month tab, with periodType 3 and a label holding only the
        // year, so the request carries the year key alone.
        findViewById<TextView>(R.id.tv_year).setOnClickListener {
            requireActivity().runWithInterstitial { }
            findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            MobclickAgent.onEvent(requireActivity(), "year")
            findViewById<TextView>(R.id.tv_month).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_year).setTextColorRes(R.color.message_text_color)
            findViewById<TextView>(R.id.tv_custom).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_time).text = "${year}年"
            periodType = 3
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                loadData()
            } else {
                ToastUtils.show("网络连接失败")
            }
        }

        // Custom tab: the arrows are hidden because they only step months or years. The first use
        // fills in the DateUtils default range, and the label shows the start and end joined by a
        // dash.
        findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            requireActivity().runWithInterstitial { }
            findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
            MobclickAgent.onEvent(requireActivity(), "custom")
            findViewById<TextView>(R.id.tv_month).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_year).setTextColorRes(R.color.message_text_color_light)
            findViewById<TextView>(R.id.tv_custom).setTextColorRes(R.color.message_text_color)
            periodType = 0
            if (startDate.isNullOrEmpty()) {
                startDate = DateUtils.formatDate(DateUtils.getDefaultStartDate())
                endDate = DateUtils.formatDate(DateUtils.getDefaultEndDate())
            }
            findViewById<TextView>(R.id.tv_time).text = startDate + " - " + endDate

            if (NetworkUtils.isNetworkAvailable()) {
                showLoading(R.string.loading)
                loadData()
            } else {
                ToastUtils.show("网络连接失败")
            }
        }
    }

    /**
     * Shows the value popup for point index x. y says whether the amount is positive, and actualX
     * and actualY are the point's pixels inside the chart. When dismiss is true, the popup gets no
     * two-second timer and is left for the gesture end to close. Positive points load one record
     * before showing; other points are shown at once without a request.
     */
    fun showHintPopup(x: Int, y: Boolean, actualX: Int, actualY: Int, amount: String, dismiss: Boolean) {
        if (hintPopup != null) {
            if (hintPopup!!.isShowing) {
                hintPopup!!.dismiss()
            }
        }


        MobclickAgent.onEvent(requireActivity(), "chartHint")
        val contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_line_txt, null)
        // A new non-focusable popup is made on each call, and it closes when the user touches
        // outside it.
        hintPopup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        hintPopup!!.setOutsideTouchable(true)

        val statisticsDataList =
            (if (billType == 2) expenseStatistics else incomeStatistics)!!

        // x must lie within the selected side's current point list. It does, because it comes from
        // the chart drawn from that same list.
        val statisticsDataListData = statisticsDataList[x]

        val tip = contentView.findViewById<LinearLayout>(R.id.tv_tip)
        val amountTxt = contentView.findViewById<TextView>(R.id.tv_amount)
        val time = contentView.findViewById<TextView>(R.id.tv_hint1)

        if (y) {
            tip.visibility = View.VISIBLE
            val mLinearLayoutManager = LinearLayoutManager(requireActivity())
            mLinearLayoutManager.orientation = RecyclerView.VERTICAL

            // Asks for one record (pageSize 1) of the selected side, sorted by bill_amount, inside
            // the touched point's own date range.
            val params: MutableMap<String, Any> = HashMap()
            params["pageNum"] = 1
            params["pageSize"] = 1
            params["billType"] = billType
            params["startDate"] = statisticsDataListData.indexStartDate!!
            params["endDate"] = statisticsDataListData.indexEndDate!!
            params["sortField"] = "bill_amount"
            // The chart's position on screen is added to the point's chart pixels to place the
            // popup in window coordinates.
            val location = IntArray(2)
            findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)

            if (NetworkUtils.isNetworkAvailable()) {
                tagJob = CoroutineScope(Dispatchers.Main).launch {
                    ChartPopupRequest(params)
                        .asResponseList()
                        .onSuccess { _, entries ->
                            entries?.records?.reversed()?.let {
                                // When the page has no records, the success handler returns before
                                // showing anything, so the popup never appears for this touch.
                                if (it.isEmpty()) {
                                    return@onSuccess
                                }
                                // The record's billDate is shown without its first five
                                // characters.
                                time.text = it[0].billDate.substring(5)
                            }
                            amountTxt.text = amount

                            // The point is in chart pixels; the chart's screen location is added.
                            hintPopup!!.showAtLocation(
                                contentView,
                                Gravity.NO_GRAVITY,
                                location[0] + actualX,
                                location[1] + actualY
                            )
                            // Only tap popups (dismiss false) close themselves, two seconds after
                            // appearing, provided the same popup field is still showing.
                            if (!dismiss) {
                                contentView.postDelayed({
                                    if (hintPopup != null && hintPopup!!.isShowing) {
                                        hintPopup!!.dismiss()
                                    }
                                }, 2000)
                            }
                        }.onFail {
                            amountTxt.text = amount

                            hintPopup!!.showAtLocation(
                                contentView,
                                Gravity.NO_GRAVITY,
                                location[0] + actualX,
                                location[1] + actualY
                            )
                            if (!dismiss) {
                                contentView.postDelayed(
                                    {
                                        if (hintPopup != null && hintPopup!!.isShowing) {
                                            hintPopup!!.dismiss()
                                        }
                                    }, 2000
                                )
                            }

                            Log.d("BillStatistics", "获取统计图形子列表失败: ${it?.errorMsg}")
                        }
                }
            } else {
                ToastUtils.show("网络连接失败")
            }
        } else {
            // Points with no positive amount skip the request and hide the tip row. The popup is
            // placed at once from its measured size.
            tip.visibility = View.GONE

            var dm = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            var screenWidth = dm.widthPixels
            val location = IntArray(2)
            findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)
            val chartTop = location[1]

            // Measuring with unspecified specs before showing gives the popup's natural width and
            // height, which the placement below needs.
            hintPopup!!.contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val popupHeight = hintPopup!!.contentView.measuredHeight
            val popupWidth = hintPopup!!.contentView.measuredWidth
            val offset = dp2px(21f)

            // Near the right edge the popup ends 10 px left of the point instead of being
            // centred. For example, with a 1080 px screen and a 200 px popup, a point at x 950
            // would overflow because 950 + 200 = 1150 > 1080. In every case the popup's bottom
            // edge sits at the touched point's y.
            if (popupWidth + actualX > screenWidth) {
                hintPopup!!.showAtLocation(
                    contentView,
                    Gravity.NO_GRAVITY,
                    location[0] + actualX - 10 - popupWidth,
                    location[1] + actualY - popupHeight
                )
            } else {
                // In the middle case the popup is centred about 10 px left of the point. For
                // example, actualX 500 with a 200 px popup gives chart x 500 − 10 − 100 = 390. The
                // shifted value, actualX plus 21 dp, only decides whether the left-edge branch is
                // taken.
                val shiftedX = actualX + offset
                val halfWidth = popupWidth / 2
                if (shiftedX - halfWidth < 0) {
                    hintPopup!!.showAtLocation(
                        contentView,
                        Gravity.NO_GRAVITY,
                        location[0] + actualX - 10 - shiftedX,
                        location[1] + actualY - popupHeight
                    )
                } else {
                    hintPopup!!.showAtLocation(
                        contentView,
                        Gravity.NO_GRAVITY,
                        location[0] + actualX - 10 - halfWidth,
                        location[1] + actualY - popupHeight
                    )
                }
            }

            if (!dismiss) {
                contentView.postDelayed({
                    if (hintPopup != null && hintPopup!!.isShowing) {
                        hintPopup!!.dismiss()
                    }
                }, 2000)
            }
        }
    }

    /**
     * Request code 100 reloads both sides whatever the result code is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The jobs run in their own Main scope, not tied to the fragment, so cancelling them here
        // and in onDestroyView is what stops them. Each field holds only its latest launch.
        requestJob?.cancel()
        typeJob?.cancel()
        tagJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This is paired with the registration in initWidgets, so events stop reaching the
        // fragment once its views are gone.
        EventBus.getDefault().unregister(this)
        // A response that came after this would look up views that are gone.
        requestJob?.cancel()
        typeJob?.cancel()
        tagJob?.cancel()
        // The cached views belong to the destroyed hierarchy, so they are dropped and a new view
        // is looked up afresh.
        clearFindViewByIdCache()
    }

    /**
     * Runs on the main thread because loadData touches views. Tags 1 and 100 reload the
     * statistics, and every other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(jDFromLoginMsg: TaggedData) {
        when (jDFromLoginMsg.tag) {
            1, 100 -> {
                loadData()
            }
            else -> {

            }
        }
    }

    /**
     * Loads the income side (billType key 1, whatever side is shown) with the same period keys as
     * loadData. The response fills the income count, daily average, type and tag lists and points,
     * and the income total. After the response has been handled, the charts and top lists are
     * redrawn for the selected side.
     */
    internal fun fetchStatistics() {
        val myMap: MutableMap<String, Any> = HashMap()
        myMap["year"] = year!!
        when (periodType) {
            2 -> {
                myMap["monthly"] = month!!
            }

            0 -> {
                myMap["startDate"] = startDate!!
                myMap["endDate"] = endDate!!
            }
        }

        myMap["statisticsMode"] = periodType
        myMap["billType"] = 1

        // Because this runs inside loadData's coroutine, this assignment makes requestJob point at
        // the income request from then on.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            RequestInData(myMap)
                .asResponseList()
                .collect { _, entries ->
                    incomeCount = entries?.titleStatic?.totalNumber ?: 0
                    incomeDayAmount = entries?.titleStatic?.dailyAverage
                    if (incomeDayAmount == "0.0") {
                        incomeDayAmount = "0.00"
                    }
                    incomeTypeList?.clear()
                    findViewById<TextView>(R.id.tv_amount_in).text =
                        entries?.titleStatic?.totalAmount.toString()
                    // The income list is refilled in place, and the adapters get it only while
                    // income is the shown side, capped at five rows later by updateTopLists.
                    incomeTypeList?.addAll(entries?.typeStatisticsList as MutableList<TypeStatisticsList>)
                    if (billType == 1) {
                        typeAdapter?.setNewData(incomeTypeList)
                        typeAdapter?.setAmount(entries?.titleStatic?.totalAmount.toString())
                    }

                    incomeTagList?.clear()
                    incomeTagList?.addAll(entries?.tagStatisticsList as MutableList<TagStatisticsList>)
                    if (billType == 1) {
                        tagAdapter?.setNewData(incomeTagList)
                        tagAdapter?.setAmount(entries?.titleStatic?.totalAmount.toString())
                    }

                    // The points list is replaced by the response's own list, so the chart
                    // listeners index into the new data from this point on.
                    incomeStatistics = entries?.statisticsDataList as MutableList<StatisticsDataList>
                    // Balance is recomputed from both amount TextViews, so it uses whatever the
                    // expense request has already written. For example, "300.00" − "120.50" gives
                    // "179.5".
                    val value = BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString())
                        .subtract(
                            BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())
                        ).toDouble().toString()
                    findViewById<TextView>(R.id.tv_balance).text = if (value.contains(".")) value else "${value}.00"
                    findViewById<TextView>(R.id.tv_bumber).text =
                        (if (billType == 2) expenseCount else incomeCount).toString()
                    findViewById<TextView>(R.id.tv_day_amout).text =
                        (if (billType == 2) expenseDayAmount else incomeDayAmount).toString()

                    // The charts show the income side only while it is the chosen one.
                    if (billType == 1) {
                        updateStatisticsChart(incomeStatistics!!)
                        updateTypePieChart(incomeTypeList!!)
                        updateTagPieChart(incomeTagList!!)
                    }
                }
                .onFail {
                    Log.d("BillStatistics", "请求收支详情列表失败: ${it?.errorMsg}")
                }
            // Runs once the collect and onFail chain has returned, whether the request succeeded
            // or failed.
            hideLoading()
            // Both sides are in now; the charts and top lists show the chosen side again.
            updateStatisticsChart((if (billType == 2) expenseStatistics else incomeStatistics)!!)
            updateTypePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            updateTagPieChart((if (billType == 2) expenseTagList else incomeTagList)!!)
            updateTopLists()
        }
    }

    /**
     * The expenditure side is requested here, then the income side (fetchStatistics). When logged
     * out, every count, amount and list is reset and the charts are redrawn empty instead.
     */
    internal fun loadData() {
        // A request still running belongs to the period or session before; its answer is dropped.
        requestJob?.cancel()
        // Logged in: sends the expense request (billType 2). Logged out: clears every per-side
        // field and view synchronously, with no request.
        if (isLoggedIn()) {
            val myMap: MutableMap<String, Any> = HashMap()
            // Year is always sent. Month mode adds monthly, custom mode adds startDate and
            // endDate, and year mode adds nothing more.
            myMap["year"] = year!!
            when (periodType) {
                2 -> {
                    myMap["monthly"] = month!!
                }

                0 -> {
                    myMap["startDate"] = startDate!!
                    myMap["endDate"] = endDate!!
                }
            }

            myMap["statisticsMode"] = periodType
            myMap["billType"] = 2

            requestJob = CoroutineScope(Dispatchers.Main).launch {
                OutDataRequest(myMap)
                    .asResponseList()
                    .collect { _, entries ->
                        expenseCount = entries?.titleStatic?.totalNumber ?: 0
                        expenseDayAmount = entries?.titleStatic?.dailyAverage

                        if (expenseDayAmount == "0.0") {
                            expenseDayAmount = "0.00"
                        }
                        expenseTypeList?.clear()
                        findViewById<TextView>(R.id.tv_amount_out).text =
                            entries?.titleStatic?.totalAmount.toString()
                        // The expense list is refilled in place, and the adapters receive it only
                        // while expenses are shown.
                        expenseTypeList?.addAll((entries?.typeStatisticsList as MutableList<TypeStatisticsList>))
                        if (billType == 2) {
                            typeAdapter?.setNewData(expenseTypeList)
                            typeAdapter?.setAmount(entries?.titleStatic?.totalAmount.toString())
                        }

                        expenseTagList?.clear()
                        expenseTagList?.addAll((entries?.tagStatisticsList as MutableList<TagStatisticsList>))
                        if (billType == 2) {
                            tagAdapter?.setNewData(expenseTagList)
                            tagAdapter?.setAmount(entries?.titleStatic?.totalAmount.toString())
                        }

                        // Replaced by the response's list, which the chart listeners index by
                        // point position.
                        expenseStatistics =
                            (entries?.statisticsDataList as MutableList<StatisticsDataList>)
                        val value = BigDecimal(
                            findViewById<TextView>(R.id.tv_amount_in).text.toString()
                        ).subtract(
                            BigDecimal(
                                findViewById<TextView>(R.id.tv_amount_out).text.toString()
                            )
                        ).toDouble()
                            .toString()
                        // At this stage the income TextView may still hold the previous period's
                        // total, because the income request runs after this one. fetchStatistics
                        // recomputes the balance when its response arrives.
                        findViewById<TextView>(R.id.tv_balance).text = if (value.contains(".")) value else "${value}.00"
                        findViewById<TextView>(R.id.tv_bumber).text =
                            (if (billType == 2) expenseCount else incomeCount).toString()
                        findViewById<TextView>(R.id.tv_day_amout).text =
                            (if (billType == 2) expenseDayAmount else incomeDayAmount).toString()

                        // The charts show the expense side only while it is the chosen one.
                        if (billType == 2) {
                            updateStatisticsChart(expenseStatistics!!)
                            updateTypePieChart(expenseTypeList!!)
                            updateTagPieChart(expenseTagList!!)
                        }
                    }
                    .onFail {
                        Log.d("BillStatistics", "请求统计数据支出失败: ${it?.errorMsg}")
                    }
                // then the income side
                fetchStatistics()
            }
        } else {
            // Logged-out reset: counts go to 0 and averages to "0.00", and every list is emptied
            // in place.
            incomeDayAmount = "0.00"
            incomeCount = 0
            expenseDayAmount = "0.00"
            expenseCount = 0
            incomeTypeList?.clear()
            expenseTypeList?.clear()
            // The adapters may hold a five-row subList view of a list cleared here; they get the
            // cleared list itself.
            typeAdapter?.setNewData(if (billType == 2) expenseTypeList else incomeTypeList)
            expenseStatistics?.clear()
            incomeStatistics?.clear()
            incomeTagList?.clear()
            expenseTagList?.clear()
            tagAdapter?.setNewData(if (billType == 2) expenseTagList else incomeTagList)
            // The pies and the line chart are redrawn from the now-empty lists, so they show no
            // slices and no points.
            updateTypePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            updateTagPieChart((if (billType == 2) expenseTagList else incomeTagList)!!)
            // The amount, balance, count and daily-average labels are reset to zero text.
            findViewById<TextView>(R.id.tv_amount_out).text = "0.00"
            findViewById<TextView>(R.id.tv_amount_in).text = "0.00"
            findViewById<TextView>(R.id.tv_balance).text = "0.00"
            findViewById<TextView>(R.id.tv_bumber).text = "0"
            findViewById<TextView>(R.id.tv_day_amout).text = "0.00"
            updateStatisticsChart((if (billType == 2) expenseStatistics else incomeStatistics)!!)
            // The period tabs may have shown the loading indicator before calling loadData, so it
            // is hidden here too.
            hideLoading()
        }
    }

    /**
     * Gives the adapters the selected side's first five type and tag rows, or the whole list when
     * it has five or fewer. It also passes the selected side's amount text. For example, eight
     * expense types show rows 0 to 4, while three show all three.
     */
    internal fun updateTopLists() {

        val typeList = if (billType == 2 && expenseTypeList != null && expenseTypeList!!.size > 5
            || billType == 1 && incomeTypeList != null && incomeTypeList!!.size > 5
        ) {
            if (billType == 2) expenseTypeList!!.subList(0, 5) else incomeTypeList!!.subList(
                0,
                5
            )
        } else {
            (if (billType == 2) expenseTypeList else incomeTypeList)!!
        }

        typeAdapter!!.setNewData(typeList)
        typeAdapter!!.setAmount(findViewById<TextView>(
            if (billType == 2) R.id.tv_amount_out
            else R.id.tv_amount_in
        ).text.toString())

        val tagList = if (billType == 2 && expenseTagList != null && expenseTagList!!.size > 5
            || billType == 1 && incomeTagList != null && incomeTagList!!.size > 5
        ) {
            if (billType == 2) expenseTagList!!.subList(0, 5) else incomeTagList!!.subList(
                0,
                5
            )
        } else {
            (if (billType == 2) expenseTagList else incomeTagList)!!
        }

        tagAdapter!!.setNewData(tagList)
        tagAdapter!!.setAmount(findViewById<TextView>(
            if (billType == 2) R.id.tv_amount_out
            else R.id.tv_amount_in
        ).text.toString())
    }

    /**
     * Maps view ids to views found in the current root view, and is emptied by
     * clearFindViewByIdCache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up in the fragment's root once and caches it by id.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T {
        var cached = viewCache[id]
        if (cached == null) {
            // A miss is not cached, so a lookup made before the view exists is tried again on the
            // next call.
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    /**
     * Called from onDestroyView, so the lookups after a new view is created start from an empty
     * cache.
     */
    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

}
