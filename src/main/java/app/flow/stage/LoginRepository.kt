package app.flow.stage

/**
 * collect is suspend, so it can only be called from a coroutine or another suspend function.
 */
interface LoginRepository<T> {
    suspend fun collect(collector: WebPageLauncher<T>) = apply(collector)

    /** Hands the values to the collector; the sources that emit nothing keep this. */
    suspend fun apply(collector: Collector<in T>) {}
}
