package com.jalbelia.msgs.rjscm.ayxm

import com.base.util.RoundedCornerTransform

/** The corners that stay square, as the camera screen names them. */
fun RoundedCornerTransform.setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) =
    setExcludedCorners(leftTop, rightTop, leftBottom, rightBottom)
