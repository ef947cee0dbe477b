package app.network.core

typealias LoginRepository = app.network.api.ApiClient
