package app.util.dialog

typealias UnitValue = com.yanzhenjie.recyclerview.SwipeMenuBridge
