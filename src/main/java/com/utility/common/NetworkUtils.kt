/*
 * Lets this package name the shared network helpers; the alias is the same class.
 */
package com.utility.common

typealias NetworkUtils = app.common.utils.NetworkUtils
