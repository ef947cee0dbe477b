/*
 * Forwards feedback submissions to the remote data source and returns its result unchanged.
 */
package app.data.repository

import com.app.model.FeedbackInfo
import com.model.bean.result.ApiResult

import app.data.repository.remote.AuthRemoteDataSource

class FeedbackRepository(
    private val feedbackJZRemoteDataSource: AuthRemoteDataSource
) {
    suspend fun feedback(info: FeedbackInfo): ApiResult<String> {
        // also hands the data source's own ApiResult back to the caller.
        return feedbackJZRemoteDataSource.feedback(info).also {
            if (it is ApiResult.Success) {

            }
        }
    }
}
