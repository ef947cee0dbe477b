/*
 * Builds the Retrofit service on first use and rebuilds it only when the server_url string differs
 * from the last URL used. The cached URL and service live in the companion, so every ApiClient
 * shares one service whatever its type. An interceptor adds the stored token to each request as a
 * "token" header, unless no token is stored or the request already has one.
 */
package app.network.api

import app.common.utils.KeyValueStore
import com.core.app.AppSetup
import com.xd.account.enjoycarving.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client of the backend, whose address is the server_url setting. Every call carries the
 * stored session token.
 */
class ApiClient(type: Int) {

    fun api(): ApiService {
        val url = AppSetup.context.getString(R.string.server_url)
        if (url != baseUrl) {
            // The token is read on every request, so signing in or out takes effect without
            // rebuilding the client.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = KeyValueStore.getInstance().getString("token")
                val request = chain.request()
                // A request that sets its own "token" header keeps that value.
                chain.proceed(
                    if (token.isEmpty() || request.header("token") != null) request
                    else request.newBuilder().header("token", token).build()
                )
            }.build()
            // Retrofit rejects a base URL that does not end with a slash, so server_url must end
            // with one.
            service = Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
            baseUrl = url
        }
        // Non-null: baseUrl starts null, so the first call always takes the branch above.
        return service!!
    }

    /**
     * This name and the seven below all return api().
     */
    fun getApiService() = api()
    fun apiService() = api()
    fun getService() = api()
    fun service() = api()
    fun createService() = api()
    fun create() = api()
    fun createApi() = api()
    fun getApi() = api()

    companion object {
        private var baseUrl: String? = null
        private var service: ApiService? = null
    }
}
