package app.flow.stage

/**
 * Fixes T to Any?, so every value passed to the collector may be null.
 */
abstract class AccountFlowSource : LoginRepository<Any?> {
    abstract override suspend fun collect(collector: WebPageLauncher<Any?>)
}
