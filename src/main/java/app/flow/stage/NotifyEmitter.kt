package app.flow.stage

/**
 * Fixes the launcher to Any?; subclasses define how emit handles each value.
 */
abstract class NotifyEmitter : WebPageLauncher<Any?> {
    abstract override suspend fun emit(value: Any?)
}
