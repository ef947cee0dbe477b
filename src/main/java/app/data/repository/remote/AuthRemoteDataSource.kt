/*
 * AuthRemoteDataSource names RemoteDataSource, so both resolve to LoginRepository.
 */
package app.data.repository.remote

typealias AuthRemoteDataSource = RemoteDataSource
