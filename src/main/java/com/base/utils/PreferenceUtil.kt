package com.base.utils

typealias PreferenceUtil = app.common.utils.SpUtils
