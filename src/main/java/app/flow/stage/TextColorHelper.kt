package app.flow.stage

/**
 * Fixes T to Any?; subclasses must supply the collect body.
 */
abstract class TextColorHelper : LoginRepository<Any?> {
    abstract override suspend fun collect(collector: WebPageLauncher<Any?>)
}
