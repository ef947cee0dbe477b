/*
 * Collects a phone number and passes it to VerifyCodeActivity for the SMS step. initView reads
 * wxLoginUuid and fromTag from the launching intent and keeps the SMS button's enabled state in
 * step with the phone field. When the button is clicked, it sends the number and both values on,
 * then finishes this screen. The activity stays registered with EventBus for its whole life, so a
 * TaggedData event with tag 1 posted elsewhere closes it.
 */
package com.jalbelia.msgs.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.jalbelia.msgs.base.BaseActivity2
import com.ixnotro.tyjw.TaggedData

import kotlinx.android.synthetic.main.activity_phone_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.common.utils.ToastUtils
import app.common.utils.Utils
import app.common.utils.StatusBarUtils
import app.common.utils.SpUtils
import com.xd.account.enjoycarving.R

class PhoneLoginActivity : BaseActivity2() {

    /**
     * Copied from the launching intent, or empty when the extra is missing, and passed unchanged
     * to VerifyCodeActivity.
     */
    private var wxLoginUuid: String = ""
    /**
     * Defaults to 1 when the intent has no such extra, and is passed on to VerifyCodeActivity as
     * it is.
     */
    private var fromTag: Int = 1

    override fun setLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {

        // Pairs with the unregister call in onDestroy. Without that pair, the bus would keep a
        // reference to this activity after it is destroyed.
        EventBus.getDefault().register(this)

        StatusBarUtils.initTop(this, rl_top)

        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 1)

        // the cached phone number is checked but not used
        TextUtils.isEmpty(SpUtils.getCache("phone"))

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Checked again on every edit, so deleting one digit from an accepted 11-digit number
            // disables the button again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only for exactly 11 characters that also pass
                // Utils.isPhone.
                if (s == null || s.length != 11 || !Utils.isPhone(s.toString())) {
                    tv_btn_get_sms.isEnabled = false
                } else {
                    tv_btn_get_sms.isEnabled = true
                }
            }
        })


        tv_btn_get_sms.setOnClickListener {
            if (et_phone.text.toString().length != 11 && !Utils.isPhone(et_phone.text.toString())) {
                ToastUtils.show("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (et_phone.text != null) {
                // The typed number, wxLoginUuid and fromTag go to the next screen as extras.
                // finish() then takes this screen off the back stack, so pressing back does not
                // return to it.
                val intent = Intent(this@PhoneLoginActivity, VerifyCodeActivity::class.java)
                intent.putExtra("phone", et_phone.text.toString())
                intent.putExtra("wxLoginUuid", wxLoginUuid)
                intent.putExtra("fromTag", fromTag)
                startActivity(intent)
                finish()
            }
        }


        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posts it. Only tag 1
     * closes this screen, and other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(jDFromLoginMsg: TaggedData) {
        if (jDFromLoginMsg.tag == 1) {
            finish()
        }
    }
}
