package core.util.tools

typealias LoginRepository = app.common.utils.SpUtils
