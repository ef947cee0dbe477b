/*
 * A confirmation dialog on BaseDialog whose title, message, button visibility and confirm label
 * come from the constructor arguments, applied in initView. Each button first calls its optional
 * listener and then dismisses the dialog, so callers set confirmListener or cancelListener before
 * the user can click.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import com.xd.account.enjoycarving.R

class ConfirmDialog(
    context: Activity,
    val title: String,
    private val content: String,
    private val showCancel: Boolean = true,
    private val confirmText: String? = null
) : BaseDialog(context) {

    /**
     * Both listeners may stay null; a click then only dismisses the dialog.
     */
    var confirmListener: ConfirmListener? = null
    var cancelListener: CancelListener? = null
    var activity: Activity = context

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.dialog_confirm
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v ->
            onCancelClick(v)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v ->
            onConfirmClick(v)
        }
        // An empty title hides the title view rather than leaving a blank row, so title "" shows
        // only the content.
        if (title.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        findViewById<TextView>(R.id.tv_content).text = content
        if (!showCancel) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
        // A null confirmText keeps whatever label the layout defines.
        if (confirmText != null) {
            findViewById<TextView>(R.id.tv_confirm).text = confirmText
        }
        // Runs after the text views are filled, passing the activity field and the fl_bill
        // container to AdHelper.showAd.
        AdHelper.showAd(activity, findViewById<FrameLayout>(R.id.fl_bill))
    }

    override fun getEnterAnim(): Nothing? {
        return null
    }

    override fun getExitAnim(): Nothing? {
        return null

    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * The listener is called before dismiss, so its work happens while the dialog is still
     * showing.
     */
    private fun onConfirmClick(view: View) {
        confirmListener?.onClick()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        cancelListener?.onClick()
        dismiss()
    }

    interface ConfirmListener {
        fun onClick()
    }

    interface CancelListener {
        fun onClick()
    }

    /**
     * Overwrites the message that initView set from content, so it only makes sense after initView
     * has run.
     */
    fun setTip(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }
}
