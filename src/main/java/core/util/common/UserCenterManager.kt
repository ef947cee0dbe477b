/*
 * Makes app.user.common.UserSession available in this package under the name UserCenterManager.
 */
package core.util.common

typealias UserCenterManager = app.user.common.UserSession
