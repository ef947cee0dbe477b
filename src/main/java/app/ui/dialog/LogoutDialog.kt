/*
 * A two-button warning dialog whose wording depends on type: type 1 sets its own title, confirm
 * label and message, while any other value replaces only the message. Both messages use an HTML
 * font tag to color part of the text red. The sure button calls confirmListener and then
 * dismisses, cancel only dismisses, and setOnCancelListener covers cancels that happen without a
 * button.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import com.xd.account.enjoycarving.R

class LogoutDialog(context: Context,val type: Int): BaseDialog(context) {

    var confirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.dialog_logout
    }

    override fun initView() {

        // The host context is cast to Activity, so this dialog must be built with an Activity or
        // the cast throws ClassCastException.
        AdHelper.showAd(getHostContext() as Activity, findViewById<FrameLayout>(R.id.fy_account))
        // Only type 1 overrides the title and confirm label; other types keep the layout's own
        // text there.
        if(type==1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")

        }

        // Click handling goes through AdHelper.bindClick; a null confirmListener still closes the
        // dialog.
        AdHelper.bindClick(findViewById<TextView>(R.id.tv_sure)) {
            confirmListener?.onClick()
            dismiss()
        }
        AdHelper.bindClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    private val hostContext = context

    /** The context the dialog was built with; the dialog's own context wraps it in a theme. */
    private fun getHostContext() = hostContext

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Both animation hooks return null, so no AnimatorSet is supplied for opening or closing.
     */
    override fun getEnterAnim(): AnimatorSet? {
        return null
    }

    override fun getExitAnim(): AnimatorSet? {
        return null
    }

    interface OnConfirmListener {
        fun onClick()
    }

    /** Called when the dialog is cancelled (the back key or a touch outside), not closed by a button. */
    fun setOnCancelListener(callback: CancelCallback) =
        setOnCancelListener(DialogInterface.OnCancelListener { callback.onCancel() })

    /**
     * Lets callers react to a cancel without handling DialogInterface; the wrapper above discards
     * that argument.
     */
    interface CancelCallback {
        fun onCancel()
    }

}
