package common.net.repository

typealias LoginRepository = app.network.api.ApiClient
