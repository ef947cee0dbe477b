package com.jalbelia.msgs.statistics

import android.widget.TextView
import com.api.model.ApiResponse
import com.ixnotro.tyjw.StatisticsReport
import com.xd.account.enjoycarving.R
import common.network.core.LoginRepository
import common.util.core.ResponseHelper

class OutDataRequestCoroutine (private val params: Map<String, Any>,
                               private val fragment: BillStatisticsFragment) {

    suspend fun invoke() {
        try {
            val resp: ApiResponse<StatisticsReport> = LoginRepository(1)
                .createApi()
                .requestStatistics(params)
            // Hidden before branching so the loading state clears on every response; the catch
            // block repeats it for thrown errors.
            fragment.hideLoading()
            if (resp.code == 200){

                // Reset before counting so repeated invocations start from zero instead of adding
                // to the previous count.
                fragment.seletIn = 0
                val report = resp.data
                fragment.requireView().findViewById<TextView>(R.id.tv_amount_out).text = report!!.totalAmount
                fragment.chartTouched(report.averageAmount)

                // count the types whose total amount is not zero
                if (report.typeStatisticsList != null && report.typeStatisticsList!!.size > 0){
                    for (i in 0 until report.typeStatisticsList!!.size) {
                        if (!report.typeStatisticsList!!.get(i).totalAmount.equals("0")){
                            fragment.seletIn++
                        }
                    }
                }

                val list = report.statisticsDataList!!
                fragment.showStatisticsDataList(list)
                fragment.showTypeStatistics(report.typeStatisticsList)
                fragment.showTagStatistics(report.tagStatisticsList)
                fragment.requestJob()
            }else if (ResponseHelper.isLoginExpired(resp.code, resp.message)) {
                ResponseHelper.showLoginPage(fragment.requireActivity())
            }else{
                // Called on success, on other error codes and on exceptions alike.
                fragment.requestJob()
                ResponseHelper.showToast(resp.message)
            }

        }catch (e: Exception){
            fragment.hideLoading()
            fragment.requestJob()
            ResponseHelper.showToast(e.toString())
        }
    }
}
