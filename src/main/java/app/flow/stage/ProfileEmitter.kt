package app.flow.stage

/**
 * Fixes the launcher to Any?; subclasses define what emit does with null values.
 */
abstract class ProfileEmitter : WebPageLauncher<Any?> {
    abstract override suspend fun emit(value: Any?)
}
