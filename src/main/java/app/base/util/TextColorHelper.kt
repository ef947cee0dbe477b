package app.base.util

typealias TextColorHelper = app.user.common.UserSession
