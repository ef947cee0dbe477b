package app.net.api

import app.network.api.ApiClient

/**
 * The backend client, as the export screen reaches it.
 */
class LoginRepository(type: Int) {
    val api = ApiClient(type).api()
}
