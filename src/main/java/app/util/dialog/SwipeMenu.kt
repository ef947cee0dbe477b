package app.util.dialog

typealias SwipeMenu = com.yanzhenjie.recyclerview.SwipeMenu
