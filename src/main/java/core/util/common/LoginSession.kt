/*
 * Makes app.user.common.UserSession available in this package under the name LoginSession.
 */
package core.util.common

typealias LoginSession = app.user.common.UserSession
