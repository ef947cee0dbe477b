package app.network.repository

typealias LoginRepository = app.network.api.ApiClient
