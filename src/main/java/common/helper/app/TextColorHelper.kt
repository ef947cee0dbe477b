package common.helper.app

typealias TextColorHelper = app.user.common.UserSession
