package common.helper.core

typealias TextColorHelper = app.user.common.UserSession
