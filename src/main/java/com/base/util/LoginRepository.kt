package com.base.util

typealias LoginRepository = app.common.utils.SpUtils
