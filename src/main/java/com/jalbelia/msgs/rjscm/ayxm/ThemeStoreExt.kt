package com.jalbelia.msgs.rjscm.ayxm

import com.common.util.tools.ThemeStore

/** The corners that stay square, as the camera screen names them. */
fun ThemeStore.setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) =
    setExcludedCorners(leftTop, rightTop, leftBottom, rightBottom)
