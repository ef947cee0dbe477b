/*
 * Wraps three remote calls (login, SMS sending and feedback) as pairs: a public suspend function
 * that runs its request inside IoDispatcher.run, and a request function that builds a service from
 * ServiceFactory and maps the ApiResponse to an ApiResult. Only code 200 gives Success with the
 * response data. Any other code gives an Error whose IOException text appends the server message.
 */
package app.data.remote.auth

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.core.app.AppSetup
import com.network.response.ApiResponse
import com.model.bean.FeedbackRequest
import com.ixnotro.tyjw.LoginInfo
import com.model.bean.result.ApiResult

import java.io.IOException
import java.util.Observable

import app.common.utils.IoDispatcher
import app.common.utils.KeyValueStore
import app.common.utils.MainThread
import app.network.service.ServiceFactory
import okhttp3.RequestBody

class LoginRepository  {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val observable = LoginObserver()

    class LoginObserver : Observable()

    suspend fun requestLogin(pramas: Map<String, Any?>): ApiResult<LoginInfo> {
        // The token map is built here but only the given map is sent with the request.
        val params = mutableMapOf<String, Any>()
        val localToken = KeyValueStore.getInstance().getString(
            "token",
            ""
        )
        params["token"] = localToken
        val service = ServiceFactory(1).create()
        val response: ApiResponse<LoginInfo> = service.login(pramas)
        // Only exactly 200 counts as success. A 201, for example, falls through to the toast and
        // Error.
        if (response.code == 200) {

            return ApiResult.Success(response.data)
        }
        showToast(response.message)
        return ApiResult.Error(IOException("Failed to login${response.message}"))
    }


    /**
     * Posting through MainThread lets the request functions call this from off the main thread,
     * since a Toast must be shown on the UI thread.
     */
    fun showToast(str: String) {
        MainThread.runOnUiThread {
            Toast.makeText(AppSetup.context, str, Toast.LENGTH_LONG).show()
        }
    }

    suspend fun login(map: Map<String, Any?>) = IoDispatcher.run {
        requestLogin(map)
    }


    suspend fun requestSMS(pramas: RequestBody): ApiResult<Any> {

        val service = ServiceFactory(1).create()
        val response: ApiResponse<Any> = service.sendSms(pramas)
        if (response.code == 200) {
            // SMS is the only call that also toasts on success.
            showToast("短信发送成功")
            return ApiResult.Success(response.data)
        }
        showToast(response.message)
        return ApiResult.Error(IOException("Failed to sms${response.message}"))
    }


    suspend fun getSMS(phoneNumber: RequestBody) = IoDispatcher.run {
        requestSMS(phoneNumber)
    }



    suspend fun requestFeedback(pramas: FeedbackRequest): ApiResult<String> {

        val service = ServiceFactory(1).create()
        val response: ApiResponse<String> = service.feedback(pramas)
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        }

        // Unlike login and SMS, a feedback failure shows no toast, so callers must surface the
        // Error themselves.
        return ApiResult.Error(IOException("Failed to get feedback${response.message}"))
    }

    suspend fun feedback(beanJD: FeedbackRequest) = IoDispatcher.run {
        requestFeedback(beanJD)
    }

}
