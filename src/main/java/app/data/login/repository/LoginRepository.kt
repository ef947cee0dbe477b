package app.data.login.repository

import app.network.api.ApiClient
import okhttp3.RequestBody

/**
 * Sends an SMS code to the phone number in [body].
 */
class LoginRepository {
    suspend fun sendCode(body: RequestBody) = ApiClient(1).api().sendSms(body)
}
