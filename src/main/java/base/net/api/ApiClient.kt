/*
 * Lets this package reach the app's ApiClient under the same name.
 */
package base.net.api

typealias ApiClient = app.network.api.ApiClient
