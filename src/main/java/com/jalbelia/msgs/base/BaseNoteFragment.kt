/*
 * onCreateView inflates getLayoutId into the container without attaching it. onViewCreated then
 * runs initViews, initListener, setupViews, initWidgets and loadBanner in that order, and each
 * step does nothing unless a tab overrides it. showLoading creates one ProgressDialog on the host
 * activity and reuses it, and hideLoading dismisses it only while it is showing.
 */
package com.jalbelia.msgs.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A tab: its layout, then the set-up steps that the tab overrides, and a progress dialog for
 * requests.
 */
abstract class BaseNoteFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null

    /**
     * The default comes from getLayoutIdValue, which returns 0. A tab must override one of the
     * two, because inflating resource 0 throws.
     */
    open fun getLayoutId(): Int = getLayoutIdValue()

    open fun getLayoutIdValue(): Int = 0

    open fun initViews() {}

    open fun initListener() {}

    open fun setupViews() {}

    open fun initWidgets() {}

    open fun loadBanner() {}

    /** Drops views that the tab keeps for its current view. */
    open fun clearFindViewByIdCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListener()
        setupViews()
        initWidgets()
        loadBanner()
    }

    @Suppress("DEPRECATION")
    fun showLoading(message: Int) {
        // requireActivity throws when the tab is not attached, so call this only while it is
        // attached.
        if (progressDialog == null) progressDialog = ProgressDialog(requireActivity())
        progressDialog!!.setMessage(getString(message))
        progressDialog!!.show()
    }

    fun hideLoading() {
        if (progressDialog?.isShowing == true) progressDialog!!.dismiss()
    }
}
