package com.jalbelia.msgs.statistics

import app.network.api.ApiClient
import com.api.model.ApiResponse
import com.ixnotro.tyjw.BillPage
import com.ixnotro.tyjw.StatisticsReport
import kotlinx.coroutines.CancellationException

/** Why a request of the tab failed: the server's code and message, or the thrown error. */
class RequestError(val code: Int, val errorMsg: String?)

/**
 * A reply of the server as the tab reads it: [collect] (or [onSuccess]) gets the code and the data
 * of a reply with code 200, [onFail] gets the error of any other reply or of a failed call.
 */
class ResponseList<T>(private val code: Int, private val data: T?, private val error: RequestError?) {
    fun collect(block: (Int, T?) -> Unit): ResponseList<T> {
        if (error == null) block(code, data)
        return this
    }

    fun onSuccess(block: (Int, T?) -> Unit) = collect(block)

    fun onFail(block: (RequestError?) -> Unit): ResponseList<T> {
        if (error != null) block(error)
        return this
    }
}

/** A call of the server whose reply the tab reads as a [ResponseList]. */
open class StatisticsRequest<T>(private val call: suspend () -> ApiResponse<T>) {
    suspend fun asResponseList(): ResponseList<T> = try {
        val response = call()
        if (response.code == 200) ResponseList(response.code, response.data, null)
        else ResponseList(response.code, null, RequestError(response.code, response.message))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ResponseList(-1, null, RequestError(-1, e.toString()))
    }
}

/** The statistics of the expense side. */
class OutDataRequest(params: Map<String, Any>) :
    StatisticsRequest<StatisticsReport>({ ApiClient(1).api().requestStatistics(params) })

/** The statistics of the income side. */
class RequestInData(params: Map<String, Any>) :
    StatisticsRequest<StatisticsReport>({ ApiClient(1).api().getIntData(params) })

/** One page of the bills behind a point of the line chart. */
class ChartPopupRequest(params: Map<String, Any>) :
    StatisticsRequest<BillPage>({ ApiClient(1).api().getBillPage(params) })
