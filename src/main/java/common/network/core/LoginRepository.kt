package common.network.core

typealias LoginRepository = app.network.api.ApiClient
