package app.flow.stage

/**
 * collect is suspend, so it can only be called from a coroutine or another suspend function.
 */
interface LoginRepository<T> {
    suspend fun collect(collector: WebPageLauncher<T>)
}
