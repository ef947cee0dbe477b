/*
 * AccountStore is SpUtils under another name, with the same static key-value methods.
 */
package app.data.common

typealias AccountStore = app.common.utils.SpUtils
