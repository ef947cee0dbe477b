package app.common.util

typealias ThemeStore = app.user.common.UserSession
