package app.network.common

typealias LoginRepository = app.network.api.ApiClient
