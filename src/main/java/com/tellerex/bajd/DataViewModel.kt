/*
 * Sends feedback off the main thread and posts the reply text back on it.
 */
package com.tellerex.bajd

import androidx.lifecycle.MutableLiveData
import app.data.repository.DataRepository
import com.app.model.FeedbackInfo
import com.model.bean.result.ApiResult
import com.tellerex.bajd.yjsj.ViewModelBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends feedback; [feedbackLiveData] gets the server's answer, or null when it failed.
 */
class DataViewModel(private val repository: DataRepository) : ViewModelBase() {
    val feedbackLiveData = MutableLiveData<String?>()

    fun feedback(info: FeedbackInfo) = launchRequest {
        // When this block returns, work resumes on the model scope's main dispatcher, where
        // setting the value is allowed.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(info)
        }
        // An error result posts null, while an exception thrown by the call goes to the base's
        // toast instead.
        feedbackLiveData.value = if (result is ApiResult.Success) result.data else null
    }
}
