/*
 * AppClient is ApiClient, so every instance shares one cached service.
 */
package app.network.core

typealias AppClient = app.network.api.ApiClient
