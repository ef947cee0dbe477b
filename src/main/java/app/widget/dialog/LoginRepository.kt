package app.widget.dialog

typealias LoginRepository = app.common.utils.SpUtils
