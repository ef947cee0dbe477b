package com.data.response

typealias AppResult<T> = com.api.model.ApiResponse<T>
