package base.ui.core

typealias TextColorHelper = app.user.common.UserSession
