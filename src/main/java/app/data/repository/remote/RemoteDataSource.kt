package app.data.repository.remote

import com.app.model.FeedbackInfo
import request.SmsRequest

/**
 * The backend calls of the sign-in and feedback repositories.
 */
class RemoteDataSource {
    private val remote = app.data.remote.auth.LoginRepository()

    suspend fun login(map: Map<String, Any?>) = remote.login(map)

    suspend fun getSMS(request: SmsRequest) = remote.getSMS(request)

    suspend fun feedback(info: FeedbackInfo) = remote.feedback(info)
}
