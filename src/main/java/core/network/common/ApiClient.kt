/*
 * Makes app.network.api.ApiClient available in this package under the name ApiClient.
 */
package core.network.common

typealias ApiClient = app.network.api.ApiClient
