package com.evbera.jdsu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment with its own layout, set up in [onInitView] or [setupViews].
 */
abstract class LabelDialogBase : DialogFragment() {

    abstract val layoutId: Int

    open fun getDimAmount(): Float = 0.5f

    protected open fun onInitView(view: View, bundle: Bundle?) {}

    open fun setupViews(view: View, bundle: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView(view, savedInstanceState)
        setupViews(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setDimAmount(getDimAmount())
    }
}
