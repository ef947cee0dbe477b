package com.base.util

typealias NumberUtils = app.common.utils.NetworkUtils
