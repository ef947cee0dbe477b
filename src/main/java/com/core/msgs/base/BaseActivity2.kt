package com.core.msgs.base

typealias BaseActivity2 = com.jalbelia.msgs.base.BaseActivity2
