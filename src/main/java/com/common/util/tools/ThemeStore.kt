package com.common.util.tools

typealias ThemeStore = com.base.util.RoundedCornerTransform
