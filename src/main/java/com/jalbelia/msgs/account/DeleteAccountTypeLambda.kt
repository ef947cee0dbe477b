package com.jalbelia.msgs.account

import core.repository.common.LoginRepository

/**
 * Lambda 表达式：删除账户类型
 */
class DeleteAccountTypeLambda(
    private val accountType: Int,
    private val homeFragment: HomeFragment
) {
    suspend fun invoke() {
        try {
            val service = LoginRepository(1).service
            
            val result = service.deleteAccountType(accountType.toLong())
            
            // Only a non-null result with code 200 notifies the fragment; other codes and
            // exceptions are ignored silently.
            if (result != null && result.code == 200) {
                homeFragment.showDefaultAccount()
            }
        } catch (e: Exception) {
            // 删除失败时忽略
        }
    }
}
