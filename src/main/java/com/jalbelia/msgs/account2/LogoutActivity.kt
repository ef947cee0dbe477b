/*
 * Shows an account-cancellation screen where the user must tick an agreement checkbox before the
 * next button opens LogoutConfirmActivity. The checked state sets the next button's background and
 * text color. That styling is applied both when the row is tapped and by the checkbox's own change
 * listener. The agreement label opens a web page. When the confirm screen returns result code
 * 1000, this screen passes the same code back to its caller and closes.
 */
package com.jalbelia.msgs.account2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R

import common.web.page.browser.WebPageLauncher
import app.common.utils.ToastUtils
import noteapp.ads.common.showBanner
import common.view.helper.ViewClickBinder
import app.common.utils.StatusBarUtils

class LogoutActivity : BaseActivity2() {


    /**
     * Inverts the checkbox and restyles the button to match, so checked true becomes unchecked
     * with shape_btn_bg5 and f5. Setting isChecked also fires the change listener from initData,
     * which applies the same styling, so the two places must stay in step.
     */
    private fun onAgreeClick(view: View){
        val tempAgree = findViewById<CheckBox>(R.id.cb_select_agree).isChecked
        if (tempAgree) {
            findViewById<CheckBox>(R.id.cb_select_agree).isChecked = !tempAgree
            findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.shape_btn_bg5)
            findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.f5))
        }else{
            findViewById<CheckBox>(R.id.cb_select_agree).isChecked = !tempAgree
            findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.shape_btn_bg2)
            findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.l1))
        }

    }

    private fun onBackClick(view: View){
        finish()
    }

    override fun setLayoutId(): Int {
        return R.layout.cancellation_activity_logout
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this,findViewById(R.id.rl_title))
        StatusBarUtils.setLightMode(this, true)
        showBanner(findViewById(R.id.fl_gout_container))
    }

    override fun initData() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            onBackClick(it)
        }

        // Tapping anywhere on the row toggles the box through onAgreeClick, not only taps on the
        // checkbox itself.
        findViewById<LinearLayout>(R.id.ll_select_agree).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onAgreeClick(v)
            }
        })

        // Ties the button's look to every change of the checked state, including direct taps on
        // the checkbox: checked gives shape_btn_bg2 with l1, unchecked gives shape_btn_bg5 with
        // f5.
        findViewById<CheckBox>(R.id.cb_select_agree).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.shape_btn_bg2)
                    findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.l1))
                }else{
                    findViewById<TextView>(R.id.tv_next).background = resources.getDrawable(R.drawable.shape_btn_bg5)
                    findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.f5))
                }
            }
        })

        ViewClickBinder.instance.bind(findViewById<TextView>(R.id.tv_next),object :ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                // The next button proceeds only while the box is checked, launching the confirm
                // screen with request code 1000; otherwise a toast asks the user to agree first.
                if (findViewById<CheckBox>(R.id.cb_select_agree).isChecked) {
                    startActivityForResult(Intent(this@LogoutActivity,LogoutConfirmActivity::class.java),1000)
                }else{
                    ToastUtils.show("请先阅读并同意注销协议")
                }
            }

        })
        ViewClickBinder.instance.bind(findViewById<TextView>(R.id.tv_agreement),object : ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                WebPageLauncher.instance.launch(this@LogoutActivity, "https://h5.sample-app.example/agreement/app/logoff.html", "注销协议", 3)
            }

        })


    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Compares resultCode, not requestCode, with 1000, then hands 1000 back to this screen's
        // caller with its own launching intent before closing.
        if (resultCode == 1000) {
            setResult(1000,intent)
            finish()
        }
    }



}
