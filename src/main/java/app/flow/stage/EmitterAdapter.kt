package app.flow.stage

class EmitterAdapter : Collector<Any?> {
    /**
     * Each value is dropped, and emit returns normally for any input, even null.
     */
    override suspend fun emit(value: Any?) {
    }
}
