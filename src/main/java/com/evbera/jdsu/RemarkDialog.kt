/*
 * A secondary input dialog that collects one non-blank line from et_remark and passes it, trimmed,
 * to an OnRemarkConfirmListener; LabelDialog shows it so the user can type a custom label.
 */
package com.evbera.jdsu

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xd.account.enjoycarving.R
import core.common.util.ToastUtils

class RemarkDialog(mactivity: FragmentActivity) : LabelDialogBase() {
    /**
     * Stays null until setOnRemarkConfirmListener is called; onConfirmClick checks for this.
     */
    private var listener: OnRemarkConfirmListener? = null


    override val layoutId: Int
        get() = R.layout.fragment_dialog_input_remark

    override fun getDimAmount(): Float {
        return 0.8f
    }

    fun setOnRemarkConfirmListener(onClickListen: OnRemarkConfirmListener) {
        this.listener = onClickListen
    }

    public override fun onInitView(view: View, bundle: Bundle?) {
        super.onCreate(bundle)
        requireView().findViewById<TextView>(R.id.tv_canlel)
            .setOnClickListener { view1: View -> onCancelClick(this, view1) }
        requireView().findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener { view1: View -> onConfirmClick(this, view1) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onConfirmClick(dialog: RemarkDialog, view: View) {
        // Whitespace-only input counts as empty, so a toast is shown and the dialog stays open.
        if (requireView().findViewById<EditText>(R.id.et_remark).text.toString()
                .trim().isEmpty()
        ) {
            ToastUtils.show("标签不能为空")
            return
        }
        // Dismissal is inside this branch, so without a listener a valid confirm leaves the dialog
        // on screen.
        if (dialog.listener != null) {
            dialog.listener!!
                .onRemarkConfirm(
                    dialog.requireView().findViewById<EditText>(R.id.et_remark).text.toString()
                        .trim())
            dialog.dismiss()
        }
    }

    /**
     * Closes without calling the listener, so the caller's fields stay unchanged.
     */
    private fun onCancelClick(dialog: RemarkDialog, view: View) {
        dialog.dismiss()
    }

    fun interface OnRemarkConfirmListener {
        fun onRemarkConfirm(remark: String)
    }
}
