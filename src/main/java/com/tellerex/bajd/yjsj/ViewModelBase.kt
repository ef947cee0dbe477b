package com.tellerex.bajd.yjsj

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A screen's model: requests run in the model's scope, and a failed one is shown as a toast.
 */
open class ViewModelBase : ViewModel() {
    fun launchRequest(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            ToastUtils.show(e.toString())
        }
    }
}
