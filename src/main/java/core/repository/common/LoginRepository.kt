package core.repository.common

import app.network.api.ApiClient

/**
 * The backend client, as the home screen's tasks reach it.
 */
class LoginRepository(type: Int) {
    val service = ApiClient(type).api()
}
