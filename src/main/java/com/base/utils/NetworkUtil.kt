package com.base.utils

typealias NetworkUtil = app.common.utils.NetworkUtils
