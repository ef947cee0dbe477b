/*
 * A dialog for editing a remark and optionally attaching a label. The label can be picked from the
 * labels in BillStore or typed into a secondary RemarkDialog. The constructor or setRemarkAndLabel
 * supplies the starting values, and onInitView then runs initViews, which fills the fields, loads
 * the label list into a LabelColorAdapter and wires every click handler. The labelSelected flag is
 * the shared state: list picks, the toggle and typed input each keep it in step with the label
 * panel. onConfirmClick reads it to decide whether a label is required and reported before the
 * OnConfirmListener is called and the dialog dismissed.
 */
package com.evbera.jdsu

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renmevan.ledger.LabelColorAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixnotro.tyjw.BillLabel
import com.xd.account.enjoycarving.R
import core.common.util.BillStore
import core.common.util.ToastUtils

class LabelDialog(mactivity: FragmentActivity, remark: String?, labelContent: String?) : LabelDialogBase() {
    /**
     * Kept so the adapter and the nested RemarkDialog can be created, and so that dialog can be
     * shown through this activity's supportFragmentManager.
     */
    private var activity: FragmentActivity
    private var remark: String?
    private var labelContent: String?
    private var labelSelected: Boolean = false
    /**
     * The same list is handed to the adapter, so a click position indexes straight into it in
     * onLabelItemClick.
     */
    private var labels: List<BillLabel>? = null
    private var labelAdapter: LabelColorAdapter? = null
    private var listener: OnConfirmListener? = null
    /**
     * Created on first use and reused on every later label-input click.
     */
    private var remarkDialog: RemarkDialog? = null

    init {
        this.activity = mactivity
        this.remark = remark
        this.labelContent = labelContent
        this.labels = ArrayList()
        this.labelSelected = false
    }

    override val layoutId: Int
        get() = R.layout.fragment_dialog_input_remark_label

    override fun getDimAmount(): Float  = 0.8f

    /**
     * These values only reach the views if this is called before initViews runs, because only
     * initViews copies them into the fields.
     */
    fun setRemarkAndLabel(remark: String?, labelContent: String?) {
        this.remark = remark
        this.labelContent = labelContent
    }

    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        this.listener = onClickListen
    }

    private fun initViews() {
        this.isCancelable = true
        if (!remark.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_remark).setText(remark)
        }
        // A non-empty starting label, for example "food", sets the flag to true and opens the
        // label panel showing that text; null or "" leaves the panel as the layout defines it.
        labelSelected = !labelContent.isNullOrEmpty()
        if (!labelContent.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_label)
                .setImageResource(R.drawable.icon_label_selector)
            requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = VISIBLE
            requireView().findViewById<TextView>(R.id.et_label_content).text = labelContent
        }
        labels = BillStore.getLabels()
        // When the store has no labels, the adapter stays null and the title row above the list is
        // hidden.
        if (labels!=null && labels!!.size > 0) {
            labelAdapter = LabelColorAdapter(activity)
            requireView().findViewById<RecyclerView>(R.id.ry_label)
                ?.adapter = labelAdapter
            labelAdapter!!.ㅎㅎㅎㅞㅞㅎㅎㅎ(labels)
            // The click lambda forwards the clicked position i to onLabelItemClick, which reads
            // the label at that index.
            labelAdapter!!.ㅎㆀㆀㅞㆀㆀㅎㅞㅎㅖ { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
                onLabelItemClick(this, adapter, view, i)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ly_top_title).visibility = GONE
        }
        requireView().findViewById<TextView>(R.id.tv_label)
            .setOnClickListener(View.OnClickListener { view: View -> onToggleLabelClick(this, view) })
        // Empty listener; replaced by the label input listener set below
        requireView().findViewById<TextView>(R.id.et_label_content).setOnClickListener { }
        requireView().findViewById<ImageView>(R.id.iv_colse_label)
            .setOnClickListener { view: View -> onClearLabelClick(this, view) }
        requireView().findViewById<TextView>(R.id.et_label_content)
            .setOnClickListener { view: View -> onLabelInputClick(this, view) }
        requireView().findViewById<TextView>(R.id.tv_canlel)
            .setOnClickListener { view: View -> onCancelClick(this, view) }
        requireView().findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener { view: View -> onConfirmClick(this, view) }
    }

    public override fun onInitView(view: View, bundle: Bundle?) {
        // Runs before initViews, so every view lookup below happens after the dialog's view
        // exists.
        super.onCreate(bundle)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onConfirmClick(dialog: LabelDialog, view: View) {
        // A label is required only while labelSelected is true; a blank or whitespace-only label
        // shows a toast and keeps the dialog open.
        if (dialog.labelSelected && requireView().findViewById<TextView>(R.id.et_label_content)
                .text.toString().trim().isEmpty()) {
            ToastUtils.show("标签不能为空")
            return
        }
        if (dialog.listener != null) {
            // Both values are trimmed, and the label is sent as "" when no label is selected, so
            // the listener never receives null.
            dialog.listener!!.onConfirm(
                dialog.requireView().findViewById<EditText>(R.id.et_remark).text.toString().trim(),
                if (dialog.labelSelected) dialog.requireView().findViewById<TextView>(R.id.et_label_content).text.toString().trim() else ""
            )
        }
        // Dismissal happens whether or not a listener was set.
        dialog.dismiss()
    }

    private fun onClearLabelClick(dialog: LabelDialog, view: View) {
        // Only the text is cleared and labelSelected stays true, so confirming right after this is
        // rejected until a new label is entered.
        dialog.requireView().findViewById<TextView>(R.id.et_label_content).text = ""
    }

    /**
     * Picking a list item always selects the label mode and replaces any typed text with that
     * item's labelContent.
     */
    private fun onLabelItemClick(dialog: LabelDialog, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        dialog.requireView().findViewById<ImageView>(R.id.iv_label)
            .setImageResource(R.drawable.icon_label_selector)
        dialog.requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = VISIBLE
        dialog.labelSelected = true
        dialog.requireView().findViewById<TextView>(R.id.et_label_content)
            .text = dialog.labels!![i].labelContent
    }

    private fun onCancelClick(dialog: LabelDialog, view: View) {
        dialog.dismiss()
    }

    private fun onLabelInputClick(dialog: LabelDialog, view: View) {
        if (dialog.remarkDialog == null) {
            dialog.remarkDialog = RemarkDialog(dialog.activity)
        }
        // The listener is set again on each click, so the reused dialog always writes back into
        // this dialog's views.
        dialog.remarkDialog!!
            .setOnRemarkConfirmListener(object : RemarkDialog.OnRemarkConfirmListener {
                override fun onRemarkConfirm(remark: String) {
                    // The typed text is applied only if label mode is still on when the input is
                    // confirmed, and then the clear button is made visible.
                    if (isLabelSelected(dialog)) {
                        dialog.requireView().findViewById<ImageView>(R.id.iv_colse_label).visibility = VISIBLE
                        dialog.requireView().findViewById<TextView>(R.id.et_label_content).text = remark
                    }
                }
            })
        dialog.remarkDialog!!.showNow(dialog.activity.supportFragmentManager, "mInputLablDialog")
    }

    /**
     * Turning the label off also clears its text, so turning it on again starts from an empty
     * label.
     */
    private fun onToggleLabelClick(dialog: LabelDialog, view: View) {
        dialog.labelSelected = !dialog.labelSelected
        if (dialog.labelSelected) {
            dialog.requireView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.drawable.icon_label_selector)
            dialog.requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = VISIBLE
        } else {
            dialog.requireView().findViewById<ImageView>(R.id.iv_label).setImageResource(R.drawable.icon_label_unselect)
            dialog.requireView().findViewById<TextView>(R.id.et_label_content).text = ""
            dialog.requireView().findViewById<LinearLayout>(R.id.ly_label).visibility = GONE
        }
    }

    private fun isLabelSelected(dialog: LabelDialog): Boolean {
        return dialog.labelSelected
    }

    fun interface OnConfirmListener {
        fun onConfirm(remark: String, labelContent: String)
    }
}
