package com.jalbelia.msgs.account.bill

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/** Shows [list] in the adapter's rows. */
fun <T> BaseQuickAdapter<T, *>.ㅎㅎㅎㅞㅞㅎㅎㅎ(list: Collection<T>?) = setList(list)

/** Sets the adapter's row click listener. */
fun BaseQuickAdapter<*, *>.ㅎㆀㆀㅞㆀㆀㅎㅞㅎㅖ(listener: OnItemClickListener?) = setOnItemClickListener(listener)
