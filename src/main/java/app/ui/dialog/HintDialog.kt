/*
 * Shows a hint text in a dialog at 80% of the width, with an ad banner in its container and cancel
 * and confirm buttons. Cancel only dismisses; confirm calls the optional listener, then dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.xd.account.enjoycarving.R
import noteapp.ads.common.showBanner

class HintDialog(private val activity: Activity, var hint:String) : BaseDialog(activity) {

    override fun getLayoutId() = R.layout.dialog_hint

    override fun getWidthRatio() = 0.8f

    override fun getCustomView() = null

    override fun getCustomTitle() = null

    /**
     * Stays null until setListener is called, in which case confirm only closes the dialog.
     */
    private var listener: OnSureClickListener? = null

    fun setListener(onDeleteClickListence:OnSureClickListener){
        this.listener = onDeleteClickListence
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_hint).text = hint
        activity.showBanner(findViewById<FrameLayout>(R.id.fl_warm_container))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onSureClick(it) }
    }

    private fun onCancelClick(v: View?) {
        dismiss()
    }

    /**
     * The listener runs before dismiss, so its callback still sees the dialog showing.
     */
    private fun onSureClick(v: View?) {
        listener?.onSure()
        dismiss()
    }

    interface OnSureClickListener{
        fun onSure()
    }

}
