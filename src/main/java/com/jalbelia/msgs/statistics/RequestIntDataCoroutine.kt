/*
 * Requests statistics with the given params and, on code 200, fills the fragment's amount views,
 * stores the report's lists in its income fields and redraws the charts and top lists. With
 * billType 2 the count, daily amount and charts read the expense fields instead, so those must
 * already hold data. Other codes go to login or show the message; exceptions become toasts, and
 * loading is hidden either way.
 */
package com.jalbelia.msgs.statistics

import android.widget.TextView
import com.ixnotro.tyjw.StatisticsReport
import com.xd.account.enjoycarving.R
import core.network.common.ApiClient
import core.utils.common.CommonUtils
import java.math.BigDecimal

suspend fun BillStatisticsFragment.requestIntData(params: Map<String, Any>) {
    try {
        val response = ApiClient(1).getService().getIntData(params)
        hideLoading()

        if (response.code == 200) {
            // Reset first so repeated requests don't add to an earlier count.
            incomeCount = 0
            // Unchecked cast: any other data type throws, ending in the toast below.
            val statisticsData = response.data as StatisticsReport

            requireView().findViewById<TextView>(R.id.tv_amount_in).text = statisticsData.totalAmount
            incomeDayAmount = statisticsData.averageAmount

            // Count the types whose total amount is not "0"
            val statisticsList = statisticsData.typeStatisticsList
            if (statisticsList != null) {
                val size = statisticsList.size
                if (size > 0) {
                    for (i in 0 until statisticsList.size) {
                        val statisticsModel = statisticsList[i]
                        // Compares strings, so "0" is skipped but "0.00" counts; e.g. totals "0",
                        // "5", "0.00" give 2.
                        if (!statisticsModel.totalAmount.equals("0")) {
                            incomeCount++
                        }
                    }
                }
            }

            // 更新结余
            requireView().findViewById<TextView>(R.id.tv_balance).text =
                BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString())
                    .subtract(BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString()))
                    .toDouble().toString()
            // Type 2 shows expenseCount, not the incomeCount just computed.
            requireView().findViewById<TextView>(R.id.tv_bumber).text = if (billType == 2) {
                "${expenseCount}"
            } else {
                "${incomeCount}"
            }
            requireView().findViewById<TextView>(R.id.tv_day_amout).text = if (billType == 2) {
                "${expenseDayAmount}"
            } else {
                "${incomeDayAmount}"
            }
            // The !! throws if the report lacks this list, after the views above are already set.
            incomeStatistics = statisticsData.statisticsDataList!!.toMutableList()
            // Bill type 2 charts the expense list; any other type charts the income list.
            val mList = if (billType == 2) {
                expenseStatistics
            } else {
                incomeStatistics
            }

            // For billType 2 this fails if expenseStatistics was never loaded.
            updateStatisticsChart(mList!!)
            incomeTypeList = statisticsData.typeStatisticsList?.toMutableList()
            val mTypeList = if (billType == 2) {
                expenseTypeList
            } else {
                incomeTypeList
            }
            // For other billTypes a null typeStatisticsList makes this !! throw.
            updateTypePieChart(mTypeList!!)
            incomeTagList = statisticsData.tagStatisticsList?.toMutableList()
            val mTagList = if (billType == 2) {
                expenseTagList
            } else {
                incomeTagList
            }
            updateTagPieChart(mTagList!!)
            updateTopLists()
        } else if (CommonUtils.needsLogin(response.code, response.message)) {
            CommonUtils.toLogin(requireActivity())
        } else {
            CommonUtils.showToast(response.message)
        }
    } catch (e: Exception) {
        hideLoading()
        CommonUtils.showToast(e.toString())
    }
}
