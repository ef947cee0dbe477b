package com.jalbelia.msgs.account

import android.graphics.drawable.ColorDrawable
import android.view.View
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/** Adds the view below the reminder times. */
fun SwipeRecyclerView.ㅞㅎㅖㅖㅞㅞㅎㅎㅖ(view: View) = addFooterView(view)

/** The swipe button's background colour. */
var SwipeMenuItem.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) {
        setBackgroundColor(value)
    }
