package com.http.repository

typealias LoginRepository = app.network.api.ApiClient
