package core.store.common

typealias AsyncLoader = app.user.common.UserSession
