package app.remote.repository

typealias TaggedRepository = app.network.api.ApiClient
