package com.common.util

fun showToast(message: String?) = app.common.utils.ToastUtils.show(message)
