/*
 * Sends the trimmed text of the content box as a FeedbackInfo through DataViewModel when submit is
 * tapped. It then reacts to each value of feedbackLiveData: null gives a failure toast and keeps
 * the screen open, and any other value is shown as a toast before the screen closes.
 */
package com.jalbelia.msgs.account2

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.utils.StatusBarUtils
import app.common.utils.ToastUtils
import app.common.utils.ViewClickBinder
import com.app.model.FeedbackInfo
import com.app.msgs.base.BaseActivity
import com.tellerex.bajd.DataViewModel
import com.xd.account.enjoycarving.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Sends the user's feedback to the server; its answer is shown and the screen closes.
 */
class FeedbackActivity : BaseActivity<DataViewModel>() {

    override fun setLayoutId() = R.layout.activity_feedback

    /**
     * getViewModel resolves the view model through Koin for this activity.
     */
    override fun createViewModel(): DataViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_submit)) {
            viewModel.feedback(FeedbackInfo(findViewById<EditText>(R.id.et_content).text.toString().trim()))
        }
    }

    override fun initData() {}

    override fun observeViewModel() {
        // Observing with this activity as owner stops delivery once the activity is destroyed.
        viewModel.feedbackLiveData.observe(this) { answer ->
            if (answer == null) {
                ToastUtils.show("提交失败，请重试")
            } else {
                ToastUtils.show(answer)
                finish()
            }
        }
    }
}
