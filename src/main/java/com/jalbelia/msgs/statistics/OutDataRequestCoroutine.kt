/*
 * Requests a statistics report with the given params and writes the results into the owning
 * fragment. On code 200 it sets the total, the daily average and the count of nonzero types, then
 * passes the three lists to the chart updaters. A login-expired response opens the login page,
 * while other codes and exceptions show a toast. Every path hides loading, and all but login
 * expiry end with fetchStatistics.
 */
package com.jalbelia.msgs.statistics

import android.widget.TextView
import com.api.model.ApiResponse
import com.ixnotro.tyjw.StatisticsReport
import com.xd.account.enjoycarving.R
import app.network.api.ApiClient
import common.util.core.ResponseHelper

class OutDataRequestCoroutine (private val params: Map<String, Any>,
                               private val fragment: BillStatisticsFragment) {

    suspend fun invoke() {
        try {
            val resp: ApiResponse<StatisticsReport> = ApiClient(1)
                .createApi()
                .requestStatistics(params)
            fragment.hideLoading()
            if (resp.code == 200){

                // Reset before counting so the count covers only this response.
                fragment.expenseCount = 0
                val report = resp.data
                // If data is null, report!! throws and the catch handles it.
                fragment.requireView().findViewById<TextView>(R.id.tv_amount_out).text = report!!.totalAmount
                fragment.expenseDayAmount = report.averageAmount

                // count the types whose total amount is not zero
                if (report.typeStatisticsList != null && report.typeStatisticsList!!.size > 0){
                    for (i in 0 until report.typeStatisticsList!!.size) {
                        // Only the exact string "0" is skipped: amounts "0", "12" and "5" give
                        // expenseCount 2.
                        if (!report.typeStatisticsList!!.get(i).totalAmount.equals("0")){
                            fragment.expenseCount++
                        }
                    }
                }

                val list = report.statisticsDataList!!
                // Casting a null list throws, which also lands in the catch.
                fragment.updateStatisticsChart(list as MutableList<StatisticsReport.StatisticsDataList>)
                fragment.updateTypePieChart(report.typeStatisticsList as MutableList<StatisticsReport.TypeStatisticsList>)
                fragment.updateTagPieChart(report.tagStatisticsList as MutableList<StatisticsReport.TagStatisticsList>)
                fragment.fetchStatistics()
            }else if (ResponseHelper.isLoginExpired(resp.code, resp.message)) {
                ResponseHelper.showLoginPage(fragment.requireActivity())
            }else{
                fragment.fetchStatistics()
                ResponseHelper.showToast(resp.message)
            }

        }catch (e: Exception){
            fragment.hideLoading()
            fragment.fetchStatistics()
            ResponseHelper.showToast(e.toString())
        }
    }
}
