package app.data.repository

import com.ixnotro.tyjw.LoginInfo
import com.model.bean.result.ApiResult

import okhttp3.RequestBody

import app.data.repository.remote.AuthRemoteDataSource
import app.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.koin.core.context.GlobalContext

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
     * Same pass-through as login; the RequestBody is forwarded as given.
     */
    suspend fun getSMS(request: RequestBody): ApiResult<Any?> {
        return loginJZRemoteDataSource.getSMS(request).also {
            if(it is ApiResult.Success) {

            }
        }
    }

    fun api() = ApiClient(1).api()

    fun service() = api()

    fun getApi() = api()

    /** The user's privacy settings, fetched in the background. */
    fun userInfo() = CoroutineScope(Dispatchers.IO).async { api().getUserInfo() }

    companion object {
        /** The repository of the screens that call the backend directly: the one Koin keeps. */
        operator fun invoke(type: Int): LoginRepository = GlobalContext.get().get()
    }
}
