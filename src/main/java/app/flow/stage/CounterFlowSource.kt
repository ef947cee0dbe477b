package app.flow.stage

/**
 * Fixes T to Int, so only a WebPageLauncher<Int> can be passed to collect.
 */
abstract class CounterFlowSource : LoginRepository<Int> {
    abstract override suspend fun collect(collector: WebPageLauncher<Int>)
}
