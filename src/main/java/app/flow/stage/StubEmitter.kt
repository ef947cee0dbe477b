package app.flow.stage

class StubEmitter<T> : Collector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every call fails here, whatever the value, including null.
        throw NullPointerException()
    }
}
