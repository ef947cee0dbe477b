package app.flow.stage

class LongEmitterAdapter : Collector<Any?> {
    /**
     * Ignores every value and returns, so upstream emits always proceed.
     */
    override suspend fun emit(value: Any?) {
    }
}
