package com.helper.util

typealias PrefsUtil = app.common.utils.KeyValueStore
