package com.app.msgs.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.jalbelia.msgs.base.BaseActivity2

/**
 * A screen with its model: [viewModel] comes from [createViewModel] before [initView], and
 * [observeViewModel] runs once the screen is set up.
 */
abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        super.onCreate(savedInstanceState)
        observeViewModel()
    }
}
