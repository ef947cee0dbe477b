package com.evbera.jdsu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/** Gives the adapter its list (setList). */
fun <T> BaseQuickAdapter<T, *>.ㅎㅎㅎㅞㅞㅎㅎㅎ(list: Collection<T>?) = setList(list)

/** Sets the adapter's item click listener (setOnItemClickListener). */
fun BaseQuickAdapter<*, *>.ㅎㆀㆀㅞㆀㆀㅎㅞㅎㅖ(listener: OnItemClickListener) = setOnItemClickListener(listener)
