/*
 * Shows a permission-explanation dialog whose message is chosen by the integer type, with a banner
 * placed in its container. Confirm notifies the listener, if one is set, and then dismisses;
 * cancel only dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.common.utils.ViewClickBinder
import noteapp.ads.common.showBanner
import com.xd.account.enjoycarving.R

class PermissionDialog(private val mContext: Context, val type: Int) : BaseDialog(mContext) {
    override fun getWidthRatio() = 0.8f
    override fun getLayoutId() = R.layout.dialog_permission
    override fun getInAnimator(): AnimatorSet? = null
    override fun getOutAnimator(): AnimatorSet? = null

    /**
     * The context must be an Activity, because the banner step casts it; any other context throws
     * a ClassCastException here.
     */
    override fun initViews() {
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onConfirm()
            dismiss()
        }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // Any type other than 1 to 4 leaves the layout's own text unchanged.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_content).text =
                    "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_content).text =
                    "需要获取位置权限"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_content).text =
                    "设置来电秀需要获取对应权限"
            }

        }
        (mContext as Activity).showBanner(
            findViewById<FrameLayout>(R.id.fl_a_container)
        )
    }

    /**
     * Only setOnClickListen can assign this; while it is null, confirm just closes the dialog.
     */
    var listener: PermissionListener? = null
        private set

    fun setOnClickListen(onClickListen: PermissionListener) {
        listener = onClickListen
    }

    interface PermissionListener {
        fun onConfirm()
    }
}
