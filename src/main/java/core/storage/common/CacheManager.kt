package core.storage.common

typealias CacheManager = app.user.common.UserSession
