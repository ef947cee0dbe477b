package app.util.core

typealias TextColorHelper = app.user.common.UserSession
