/*
 * Lets this package name the shared server reply type, keeping its data type parameter.
 */
package com.network.response

typealias ApiResponse<T> = com.api.model.ApiResponse<T>
