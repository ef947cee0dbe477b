package com.jalbelia.msgs.account

import com.scwang.smart.refresh.layout.api.RefreshLayout

/** Whether the footer loads by itself once the list is scrolled to its end. */
fun RefreshLayout.ㅎㆀㅖㅞㅖㅞㅖ(enabled: Boolean): RefreshLayout = setEnableAutoLoadMore(enabled)
