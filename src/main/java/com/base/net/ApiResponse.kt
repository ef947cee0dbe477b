/*
 * Fixes the reply's data type to Any?, so callers cast data themselves.
 */
package com.base.net

typealias ApiResponse = com.api.model.ApiResponse<Any?>
