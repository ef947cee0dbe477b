/*
 * Asks a yes or no question in a dialog at 80% of the width that a touch outside can close. Both
 * buttons only forward to the listener and never dismiss, so the listener has to close it.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xd.account.enjoycarving.R

class ResetPasscodeDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_confirm2

    private var listener: OnDeleteClickListener? = null

    override fun getWidthRatio() = 0.8f

    override fun getCustomView() = null

    override fun getCustomTitle() = null

    /**
     * Takes null to detach the listener, after which both buttons do nothing.
     */
    fun setListener(onDeleteClickListence:OnDeleteClickListener?){
        this.listener = onDeleteClickListence
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Closing by an outside touch calls neither onNo nor onYes.
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_no).setOnClickListener { onNoClick(it) }
        findViewById<TextView>(R.id.tv_yes).setOnClickListener { onYesClick(it) }
    }

    private fun onYesClick(view: View){
        listener?.onYes()
    }

    private fun onNoClick(view: View){
        listener?.onNo()
    }

    interface OnDeleteClickListener{
        fun onNo()

        fun onYes()
    }

}
