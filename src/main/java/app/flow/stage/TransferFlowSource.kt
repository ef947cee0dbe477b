package app.flow.stage

/**
 * Fixes T to Any?; subclasses must still implement collect themselves.
 */
abstract class TransferFlowSource : LoginRepository<Any?> {
    abstract override suspend fun collect(collector: WebPageLauncher<Any?>)
}
