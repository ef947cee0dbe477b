/*
 * ServiceFactory is ApiClient under another name, with the same shared service.
 */
package app.network.service

typealias ServiceFactory = app.network.api.ApiClient
