/*
 * Names the shared server reply with its data type fixed to nullable Any.
 */
package com.remote.model

typealias ApiResponse = com.api.model.ApiResponse<Any?>
