package core.network.common

typealias LoginRepository = app.network.api.ApiClient
