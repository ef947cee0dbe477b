package app.network.api

typealias LoginRepository = app.network.api.ApiClient
