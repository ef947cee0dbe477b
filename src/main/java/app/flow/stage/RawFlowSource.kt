package app.flow.stage

/**
 * Fixes T to Any?, so implementations receive a launcher that must accept null values.
 */
abstract class RawFlowSource : LoginRepository<Any?> {
    abstract override suspend fun collect(collector: WebPageLauncher<Any?>)
}
