/*
 * Fetches SMS codes and logs users in, publishing results through LiveData. Each public function
 * runs its repository call on the IO dispatcher inside launchRequest, then assigns the outcome
 * after withContext returns.
 */
package com.tellerex.bajd

import androidx.lifecycle.MutableLiveData
import com.tellerex.bajd.yjsj.ViewModelBase
import com.ixnotro.tyjw.LoginInfo
import com.model.bean.result.ApiResult
import app.data.repository.LoginRepository
import okhttp3.RequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: LoginRepository) : ViewModelBase() {
    val smsLiveData = MutableLiveData<Any>()

    fun requestSms(phoneNumber: RequestBody) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            repository.getSMS(phoneNumber)
        }
        // Only a Success result updates smsLiveData; a failure leaves the previous value in place,
        // so observers see no change.
        if (result is ApiResult.Success) {
            smsLiveData.value = result.data
        }
    }

    val loginLiveData = MutableLiveData<LoginInfo>()

    fun login(map: MutableMap<String, Any>) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            repository.login(map)
        }
        if (result is ApiResult.Success) {
            loginLiveData.value = result.data
        } else {
            // Unlike requestSms, a failed login sets null, so observers of loginLiveData must
            // treat null as a failure.
            loginLiveData.value = null
        }
    }

    init {
        // Created but never kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
