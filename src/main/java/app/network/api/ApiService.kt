/*
 * Declares the backend endpoints for Retrofit. Every function suspends and returns the server's
 * ApiResponse wrapper, and is reached through the service that ApiClient builds, which adds the
 * stored token header. Several paths have two or three functions that send the same request under
 * different names. Arguments are sent as Gson-made JSON bodies, query strings or headers,
 * depending on their annotation.
 */
package app.network.api

import com.api.model.ApiResponse
import com.base.bean.VerifyCodeRequest
import com.data.bean.PasswordUpdateBean
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.BillPage
import com.ixnotro.tyjw.BookTypeItem
import com.ixnotro.tyjw.DateBean
import com.ixnotro.tyjw.HomeBillBean
import com.ixnotro.tyjw.LocalBillCommitBean
import com.ixnotro.tyjw.LoginInfo
import com.ixnotro.tyjw.MonthBillResponse
import com.ixnotro.tyjw.PrivacyPasswordBean
import com.ixnotro.tyjw.StatisticsReport
import com.ixnotro.tyjw.UserData
import com.model.bean.FeedbackRequest
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The backend's calls. The session token goes in the "token" header of every call.
 */
interface ApiService {
    /**
     * A raw RequestBody skips the Gson converter, so the caller sets its content type and bytes.
     */
    @POST("user/sms")
    suspend fun sendSms(@Body phone: RequestBody): ApiResponse<Any>

    @POST("user/login")
    suspend fun login(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<LoginInfo>

    /**
     * Each entry becomes a header. A "token" entry here stops the interceptor from adding the
     * stored token.
     */
    @GET("user/bean")
    suspend fun getUserBean(@HeaderMap header: Map<String, @JvmSuppressWildcards Any>): ApiResponse<LoginInfo>

    /**
     * Sends the same request as getUserBean.
     */
    @GET("user/bean")
    suspend fun fetchUserBean(@HeaderMap header: Map<String, @JvmSuppressWildcards Any>): ApiResponse<LoginInfo>

    /**
     * Carries no parameters; the user is identified only by the interceptor's token header.
     */
    @GET("user/info")
    suspend fun getUserInfo(): ApiResponse<UserData>

    /**
     * Sends the same request as getUserInfo.
     */
    @GET("user/info")
    suspend fun fetchUserInfo(): ApiResponse<UserData>

    /**
     * Posts a JSON body to user/logout. The logout overload below that takes a token goes to
     * user/unregister instead.
     */
    @POST("user/logout")
    suspend fun logout(@Body params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<LoginInfo>

    /**
     * Same request as unregister: the token goes in the query string, and also in the header when
     * one is stored.
     */
    @POST("user/unregister")
    suspend fun logout(@Query("token") token: String): ApiResponse<Any?>

    @POST("user/unregister")
    suspend fun unregister(@Query("token") token: String): ApiResponse<Any?>

    @POST("user/mobile")
    suspend fun verifyCode(@Body request: VerifyCodeRequest): ApiResponse<Any?>

    /**
     * Unlike most calls here, the data comes back typed as String.
     */
    @POST("feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<String>

    @POST("privacy/save")
    suspend fun savePrivacyPassword(@Body bean: PrivacyPasswordBean): ApiResponse<Any?>

    /**
     * Takes a PasswordUpdateBean, while privacy/save takes a PrivacyPasswordBean.
     */
    @POST("privacy/off")
    suspend fun updatePrivacyPassword(@Body bean: PasswordUpdateBean): ApiResponse<Any?>

    /**
     * Sends neither body nor query, only the token header.
     */
    @POST("privacy/reset")
    suspend fun sendResetCode(): ApiResponse<Any?>

    /**
     * month is sent as the caller's string, unchanged; booksType is sent as an Int.
     */
    @GET("bill/month")
    suspend fun getMonthBills(@Query("month") month: String, @Query("booksType") booksType: Int): ApiResponse<HomeBillBean>

    /**
     * The year is sent as an Int; the reply is a MonthBillResponse.
     */
    @GET("bill/year")
    suspend fun fetchYearBill(@Query("year") year: Int, @Query("booksType") booksType: Int): ApiResponse<MonthBillResponse>

    @GET("bill/list")
    suspend fun getBillList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<DateBean>

    /**
     * Sends the same request as getBillList.
     */
    @GET("bill/list")
    suspend fun fetchBills(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<DateBean>

    /**
     * Each map value is sent as a query parameter through its string form.
     */
    @GET("bill/page")
    suspend fun getBillPage(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<BillPage>

    @POST("bill/create")
    suspend fun createBill(@Body bill: BillBean): ApiResponse<Any?>

    @POST("bill/update")
    suspend fun updateBill(@Body bill: BillBean): ApiResponse<Any?>

    /**
     * Deletes by a Long id in the query string, not in a body.
     */
    @POST("bill/delete")
    suspend fun deleteBill(@Query("id") id: Long): ApiResponse<Any?>

    /**
     * Also takes a Long id in the query string; the path is deleteDaily.
     */
    @POST("bill/deleteDaily")
    suspend fun deleteDailyBill(@Query("id") id: Long): ApiResponse<Any?>

    /**
     * Posts a LocalBillCommitBean as JSON.
     */
    @POST("bill/local")
    suspend fun saveLocalBill(@Body bean: LocalBillCommitBean): ApiResponse<Any?>

    @GET("statistics")
    suspend fun requestStatistics(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<StatisticsReport>

    /**
     * Sends the same statistics request as requestStatistics.
     */
    @GET("statistics")
    suspend fun getIntData(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResponse<StatisticsReport>

    @GET("book/list")
    suspend fun getBookTypes(@Query("token") token: String): ApiResponse<List<BookTypeItem>>

    /**
     * Sends the same request as getBookTypes, with the token in the query string.
     */
    @GET("book/list")
    suspend fun loadBookTypes(@Query("token") token: String): ApiResponse<List<BookTypeItem>>

    @POST("book/add")
    suspend fun addBook(@Body item: BookTypeItem): ApiResponse<Any?>

    /**
     * This function and updateBillType post the item to book/add, like addBook.
     */
    @POST("book/add")
    suspend fun insertBillType(@Body item: BookTypeItem): ApiResponse<Any?>

    @POST("book/add")
    suspend fun updateBillType(@Body item: BookTypeItem): ApiResponse<Any?>

    @POST("book/delete")
    suspend fun deleteAccountType(@Query("booksType") booksType: Long): ApiResponse<Any?>

    /**
     * booksType is a Long on both delete functions, while the bill queries send it as an Int.
     */
    @POST("book/delete")
    suspend fun deleteBookType(@Query("booksType") booksType: Long): ApiResponse<Any?>
}
