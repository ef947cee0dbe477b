/*
 * Lets this package pad top bars under the transparent status bar.
 */
package app.utils.common

typealias StatusBarUtils = app.common.utils.StatusBarUtils
