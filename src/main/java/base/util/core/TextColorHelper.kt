package base.util.core

typealias TextColorHelper = app.user.common.UserSession
