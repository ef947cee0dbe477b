/*
 * Lets this package name the shared date helpers; the alias is the same class.
 */
package com.utility.common

typealias DateUtils = app.common.utils.DateUtils
