/*
 * AppState names UserSession, the same class and shared instance.
 */
package app.util.common

typealias AppState = app.user.common.UserSession
