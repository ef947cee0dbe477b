package app.data.repository.remote

/** The backend calls of the sign-in and feedback repositories. */
typealias RemoteDataSource = app.data.remote.auth.LoginRepository
