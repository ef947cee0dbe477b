package com.daltavo.msgs.base

typealias BaseActivity2 = com.jalbelia.msgs.base.BaseActivity2
