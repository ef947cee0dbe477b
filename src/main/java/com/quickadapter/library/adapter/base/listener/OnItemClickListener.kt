package com.quickadapter.library.adapter.base.listener

/** A list adapter's row click listener. */
typealias OnItemClickListener = com.chad.library.adapter.base.listener.OnItemClickListener
