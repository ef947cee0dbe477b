/*
 * Both names refer to one UserSession class and its single shared instance.
 */
package app.data.common

typealias UserSession = app.user.common.UserSession
