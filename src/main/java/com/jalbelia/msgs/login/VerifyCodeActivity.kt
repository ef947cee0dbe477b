/*
 * Runs phone sign-in with an SMS code. initView wires the views. The get-code button checks the
 * network and the number, then asks the view model for an SMS. It also starts a main-looper
 * countdown, which blocks resends through canSend. The login button checks the agreement box and
 * the inputs, then calls viewModel.login. observeViewModel stores the returned user, posts
 * TaggedData(fromTag) and closes the screen. EventBus is registered in initView and unregistered
 * in onDestroy, and some incoming events also close the screen.
 */
package com.jalbelia.msgs.login

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import com.tellerex.bajd.LoginViewModel
import com.app.msgs.base.BaseActivity
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.UserBeanEvent
import com.widget.text.AgreementTextBuilder
import com.xd.account.enjoycarving.R

import core.app.helper.LoginManager
import core.app.helper.ZfbAppManager
import core.ui.helper.web.KtUtils
import core.utils.helper.ClickUtils
import core.utils.helper.KeyValueStore
import core.utils.helper.NetworkChecker
import core.utils.helper.PreferenceStore
import core.utils.helper.ZfbLayoutHelper

import kotlinx.android.synthetic.main.activity_phone_login.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VerifyCodeActivity : BaseActivity<LoginViewModel>() {

    override fun setLayoutId() = R.layout.activity_phone_login

    /**
     * A value of 2 pre-ticks the agreement box and hides the bottom bar; any other value shows the
     * bar with the box unticked.
     */
    private var showWx = 0  //是否显示微信

    /**
     * Sent back inside every TaggedData this screen posts after a successful login.
     */
    private var fromTag = 1//登录来源

    override fun initView(savedInstanceState: Bundle?) {
        ZfbLayoutHelper.bindTo(this,rl_top)
        ZfbLayoutHelper.init(this)
        // Both onEvent subscribers below depend on this registration, which onDestroy undoes.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            finish()
        }
        fromTag = intent.getIntExtra("fromTag",1)   //获取登录来源，默认为1
        showWx = intent.getIntExtra("isShowWx",0)   //是否显示微信登录，默认为0
        // The number entered on the sign-in screen comes with it.
        et_phone.setText(intent.getStringExtra("phone"))
        // Starts unticked so checkAgreement blocks login until the user taps the box, unless
        // showWx is 2.
        iv_select_agree.isSelected = false
        if (showWx == 2){
            iv_select_agree.isSelected = true
            ll_bottom.visibility = View.GONE
        }else{
            ll_bottom.visibility = View.VISIBLE
        }
        // Each bracketed title is appended and then given a colour and a ClickableSpan;
        // updateDrawState keeps the link blue and removes its underline.
        val agreementBuilder = AgreementTextBuilder.create(tv_agreement)

        // 添加普通文本
        agreementBuilder.append("登录即表示同意")

        // 添加可点击的用户协议，设置颜色和点击事件
        agreementBuilder.append("《用户协议》")
        agreementBuilder.setColor(Color.parseColor("#008DF7")) // 设置《用户协议》字体颜色为蓝色
        agreementBuilder.addSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens an in-app web page keyed by "user_agreement"; the privacy span below
                    // does the same with "privacy_agreement".
                    KtUtils.startWeb(this@VerifyCodeActivity, "user_agreement", "用户协议", 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#008DF7") // 设置《用户协议》字体颜色为蓝色
                    ds.isUnderlineText = false // 取消下划线
                }
            })

        // 添加普通文本
        agreementBuilder.append("和")

        // 添加可点击的隐私协议，设置颜色和点击事件
        agreementBuilder.append("《隐私政策》")
        agreementBuilder.setColor(Color.parseColor("#008DF7")) // 设置《隐私协议》字体颜色为蓝色
        agreementBuilder.addSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    KtUtils.startWeb(this@VerifyCodeActivity, "privacy_agreement", "隐私协议", 1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#008DF7") // 设置《隐私协议》字体颜色为蓝色
                    ds.isUnderlineText = false // 取消下划线
                }
            })

        // 构建
        agreementBuilder.build()

        ClickUtils.singleClick(iv_login_weixin, object : ClickUtils.OnSingleClickListener {
            override fun onEventClick() {
                if (!checkAgreement()) return
            }
        })
        // checkAgreement reads this selected state directly; there is no separate flag.
        iv_select_agree.setOnClickListener {
            iv_select_agree.isSelected = !iv_select_agree.isSelected
        }
        ClickUtils.singleClick(tv_get_sms, object : ClickUtils.OnSingleClickListener {
            override fun onEventClick() {
                // The checks run in order: network, then an 11-character valid number, then
                // canSend. The countdown restarts only when all three pass.
                if (!NetworkChecker.isNetworkOk) {
                    ZfbAppManager.show("网络连接失败")
                    return
                }
                if ((et_phone.text.toString().length != 11 || !ZfbAppManager.isPhoneNumber(et_phone.text.toString()))) {
                    ZfbAppManager.show("请输入正确的手机号码")
                    return
                }
                // canSend stays false while the countdown is above 0, so taps during that window
                // send nothing.
                if (!canSend) return
                val params = mutableMapOf<String, String>()
                params["phoneNumber"] = et_phone.text.toString()
                // The phone number alone is the request body, typed as multipart/form-data.
                viewModel.requestSms(et_phone.text.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull()))
                // Countdown is reset to 60 and a tick is sent at once. The handler decrements
                // before it displays, so the first label reads 59s.
                countdown = 60
                countdownHandler.sendEmptyMessage(messageWhat)
                et_sms.requestFocus()
            }
        })

        ClickUtils.singleClick(tv_btn, object : ClickUtils.OnSingleClickListener {
            override fun onEventClick() {
                if (!checkAgreement()) return
                if ((et_phone.text.toString().length != 11 && !ZfbAppManager.isPhoneNumber(et_phone.text.toString()))) {
                    ZfbAppManager.show("请输入正确的手机号码")
                    return
                }
                // The code must be exactly 4 characters, the same length updateButtonState
                // requires.
                if (et_sms.text.toString().length != 4) {
                    ZfbAppManager.show("请输入正确的验证码")
                    return
                }

                val map = mutableMapOf<String,Any>()
                map["phoneNumber"] = et_phone.text.toString()
                map["code"] = et_sms.text.toString()
                // The result arrives through loginLiveData in observeViewModel, not here.
                viewModel.login(map)
            }
        })
        // Both watchers re-run updateButtonState on every edit, so tv_btn tracks the current
        // input.
        et_phone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
            override fun afterTextChanged(s: Editable?) {   }
        })
        et_sms.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
            override fun afterTextChanged(s: Editable?) {   }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops any queued countdown tick so the handler does not update tv_get_sms after the
        // screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: UserBeanEvent) {
        // Tags 11 and 12 both forward fromTag and close the screen; other tags are ignored.
        when (userBeanMsg.tag) {
            11 -> {
                EventBus.getDefault().post(TaggedData(fromTag))
                finish()
            }
            12 -> {
                EventBus.getDefault().post(TaggedData(fromTag))
                finish()
            }
        }
    }

    private fun updateButtonState() {
        val phoneNum = et_phone.text.toString().trim()//获取手机号
        val code = et_sms.text.toString().trim()//获取验证码
        // Both fields are trimmed before the checks. For example, an 11-digit valid number with
        // "1234" enables the button, but "123" leaves it disabled.
        if (phoneNum.length==11 && ZfbAppManager.isPhoneNumber(phoneNum) && code.length==4) {
            tv_btn.isEnabled = true
        }else{
            tv_btn.isEnabled = false
        }

    }

    override fun initData() {}

    /**
     * Identifies countdown ticks among the handler's messages.
     */
    val messageWhat = 1   //handle what
    /**
     * Seconds left before another code may be requested.
     */
    var countdown = 60

    //倒计时定时器
    @SuppressLint("HandlerLeak")
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                // Trace: the first tick takes 60 to 59 and schedules the next tick one second
                // later. After 59 such ticks the count reaches 0 and the else branch runs.
                countdown--
                if (countdown > 0) {
                    canSend = false
                    sendEmptyMessageDelayed(messageWhat, 1000)
                    tv_get_sms.text = "重新获取（${countdown}s）"
                    tv_get_sms.setTextColor(Color.parseColor("#999999"))
                } else {
                    canSend = true
                    // 移除所有消息，停止倒计时
                    removeCallbacksAndMessages(null)
                    tv_get_sms.text = "重新获取"
                    tv_get_sms.setTextColor(resources.getColor(R.color.basic_text_color_blue))
                }
            }
        }
    }

    /**
     * Starts true so the first request is allowed before any countdown has run.
     */
    var canSend = true

    override fun createViewModel(): LoginViewModel = getViewModel()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: TaggedData) {
        // Only tag 1 closes the screen. This screen also posts TaggedData(fromTag) itself, so a
        // fromTag of 1 reaches this handler too.
        when (fromLoginMsg.tag) {
            1 -> {
                finish()
            }
        }
    }

    //   登录校验
    fun checkAgreement(): Boolean {
        // Shows a toast and returns false while the box is unticked; otherwise returns true.
        if (!iv_select_agree.isSelected){
            ZfbAppManager.show("登录需要同意用户协议")
            return false
        }
        return iv_select_agree.isSelected
    }

    override fun observeViewModel() {
        // Only a non-null result acts. It stores the user in LoginManager, the token in
        // KeyValueStore and the phone in PreferenceStore, then posts fromTag and finishes.
        viewModel?.loginLiveData?.observe(this) { info ->
           if (info!=null){
               LoginManager.instance.userBean = info
               KeyValueStore.getInstance().put("token", info.token)
               PreferenceStore.putString("phone",info.phoneNumber)
               EventBus.getDefault().post(TaggedData(fromTag))
               finish()
           }
        }
    }

}
