package common.net.util

typealias LoginRepository = app.network.api.ApiClient
