/*
 * Shows a dialog where the user enters a phone number and an SMS code. Pressing send checks the
 * number, requests an SMS and starts a 60-second countdown on the resend button. The countdown
 * runs through a main-looper Handler that shares secondsLeft with the send click. Pressing confirm
 * sends the number and code for verification inside a coroutine. A 200 reply dismisses the dialog
 * and posts an EventBus event, an invalid token opens login, and any other reply is shown as a
 * toast.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.common.utils.Utils
import app.common.utils.Utils.goLogin
import app.common.utils.Utils.isPhone
import app.common.utils.Utils.isTokenInvalid
import app.network.api.ApiClient
import app.net.utils.NetworkUtils
import com.ixnotro.tyjw.TaggedData
import com.base.bean.VerifyCodeRequest
import com.base.net.ApiResponse
import com.xd.account.enjoycarving.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class PhoneVerifyDialog(val activity:Activity,
    private val text:String,private var phone:String) : BaseDialog(
    activity,

) {

    override fun getLayoutId(): Int = R.layout.dialog_phone_verify

    override fun getWidthRatio(): Float = 0.8f

    /**
     * Reset to 60 on every send. The handler decrements before it displays, so the first label
     * shown is "59S".
     */
    var secondsLeft = 60
    /**
     * The message code for countdown ticks. The handler ignores messages with any other code.
     */
    val countdownWhat = 1

    // Ticks once per second to count down the resend button.
    private val handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownWhat) {
                secondsLeft--
                if (secondsLeft > 0) {
                    setSending(false)
                    // Each tick schedules the next one a second later. Traced from a send: 60
                    // becomes 59 at once and the label shows 59, then 58 and so on down to 1. The
                    // following tick reaches 0 and takes the else branch.
                    sendEmptyMessageDelayed(countdownWhat, 1000)
                    findViewById<TextView>(R.id.tv_send).text = "${secondsLeft}S后重新发送"
                    findViewById<TextView>(R.id.tv_send).isEnabled = false
                } else {
                    setSending(true)
                    // Clears every queued message on this handler, so no tick is left to fire once
                    // the button is re-enabled.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_send).text = "重新获取验证码"
                    findViewById<TextView>(R.id.tv_send).isEnabled = true
                }
            }
        }
    }
    fun setSending(b: Boolean) {

    }

    override fun init() {
        setCanceledOnTouchOutside(true)
        // The field gets the phone, but not the "未设置" placeholder, which only turns the hint
        // into the substitution below.
        findViewById<EditText>(R.id.ed_phone).setText(if (phone == "未设置") "" else phone)
        // This runs after the field text is set, so phone now only supplies the hint. A
        // placeholder or empty number becomes the generic prompt.
        if (phone == "未设置" || phone == "") phone = "请输入手机号"
        findViewById<EditText>(R.id.ed_phone).hint = phone
        findViewById<TextView>(R.id.tv_msg).text = text
        findViewById<TextView>(R.id.tv_send).onClick{
            // The number must be exactly 11 characters and also pass isPhone. Otherwise a toast is
            // shown and nothing is sent.
            if (findViewById<EditText>(R.id.ed_phone).text.toString().length != 11 || !isPhone(findViewById<EditText>(R.id.ed_phone).text.toString())) {
                Utils.showToast("请输入正确的手机号码")
                return@onClick
            }
            hashMapOf<String,String>().put("phoneNumber"  ,findViewById<EditText>(R.id.ed_phone).text.toString())
            val requestMap = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), findViewById<EditText>(R.id.ed_phone).text.toString())

            ApiClient(1).api().sendSms(requestMap)
            secondsLeft = 60
            // Sent with no delay, so the button is disabled and shows 59 straight after the click.
            handler.sendEmptyMessage(countdownWhat)
        }
        findViewById<TextView>(R.id.btn_confirm).onClick {
            // Confirm does nothing without showing a message when either the phone or the code
            // field is empty.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text)){
                return@onClick
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_code).text)){
                return@onClick
            }
            if (NetworkUtils.isConnected()) {
               // Runs on the main dispatcher, so dismiss and the toasts after the request happen
               // on the UI thread.
               CoroutineScope(Dispatchers.Main).launch {
                   try {
                       val request = VerifyCodeRequest()
                       request.mobile = findViewById<EditText>(R.id.ed_phone).text.toString()
                       request.verifyCode = findViewById<EditText>(R.id.ed_code).text.toString()

                       val response: ApiResponse = ApiClient(1).api().verifyCode(request)
                       if (response.code == 200) {
                           dismiss()
                           // Only a 200 code counts as success. Subscribers receive TaggedData(1)
                           // after the dialog is dismissed.
                           EventBus.getDefault().post(TaggedData(1))
                           return@launch
                       }
                       // Checked only when the code is not 200. A token failure sends the user to
                       // login instead of showing the server message.
                       if (isTokenInvalid(response.code, response.message))
                       {
                           goLogin(activity)
                           return@launch
                       }
                       Utils.showToast(response.message)
                   }catch (e:Exception){
                       // Any exception from building or sending the request is shown as its
                       // toString text.
                       Utils.showToast(e.toString())
                   }
                }
            } else {
                Utils.showToast("网络连接失败")
            }
        }

        findViewById<EditText>(R.id.ed_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the hint, so the placeholder prompt disappears once the user
                // starts typing.
                findViewById<EditText>(R.id.ed_phone).hint = ""
            }

        })
    }

    override fun createPresenter() = null

    override fun createModel() = null
}
