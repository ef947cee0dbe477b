/*
 * onCreate sets the layout from setLayoutId, then calls initView and then initData, so views exist
 * before either runs and initView's setup is in place for initData. One ProgressDialog per screen
 * is created on the first showProgressDialog and reused for later calls. dismissProgressDialog
 * does nothing when no dialog is showing.
 */
package com.jalbelia.msgs.base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen: its layout, then [initView] and [initData], and a progress dialog for requests.
 */
abstract class BaseActivity2 : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    @Suppress("DEPRECATION")
    fun showProgressDialog(message: Int) {
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getString(message))
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) progressDialog!!.dismiss()
    }
}
