package app.data.repository

import com.ixnotro.tyjw.LoginInfo
import com.app.model.result.ApiResult

import request.SmsRequest

import app.data.repository.remote.AuthRemoteDataSource

class LoginRepository(
    private val loginJZRemoteDataSource: AuthRemoteDataSource
) {
    /**
     * Returns the remote data source's result unchanged, whether Success or not.
     */
    suspend fun login(map: MutableMap<String, Any>): ApiResult<LoginInfo> {
        return loginJZRemoteDataSource.login(map).also {
            if(it is ApiResult.Success) {

            }
        }
    }

    /**
     * Same pass-through as login; the SmsRequest is forwarded as given.
     */
    suspend fun getSMS(request: SmsRequest): ApiResult<Any?> {
        return loginJZRemoteDataSource.getSMS(request).also {
            if(it is ApiResult.Success) {

            }
        }
    }
}
