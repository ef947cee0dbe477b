package com.jalbelia.msgs.account

import app.network.api.ApiClient
import app.common.utils.ToastUtils
import kotlinx.coroutines.CancellationException

/**
 * Lambda 表达式：删除账户类型
 */
class DeleteAccountTypeLambda(
    private val accountType: Int,
    private val homeFragment: HomeFragment
) {
    suspend fun invoke() {
        try {
            val service = ApiClient(1).api()
            
            val result = service.deleteAccountType(accountType.toLong())
            
            // Only a non-null result with code 200 notifies the fragment; other codes and
            // exceptions show their message.
            if (result != null && result.code == 200) {
                homeFragment.showDefaultAccount()
            } else if (result != null) {
                ToastUtils.show(result.message)
            }
        } catch (e: Exception) {
            // 删除失败时提示
            if (e is CancellationException) throw e
            ToastUtils.show(e.toString())
        }
    }
}
