package com.api.model

/**
 * Every reply of the server: code 200 on success, else a code and a message for the user.
 */
class ApiResponse<T>(val code: Int, val message: String, val data: T)
