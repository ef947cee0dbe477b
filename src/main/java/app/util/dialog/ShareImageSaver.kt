package app.util.dialog

typealias ShareImageSaver = com.yanzhenjie.recyclerview.SwipeMenuItem
