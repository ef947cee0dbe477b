package app.flow.stage

class StubHandler<T> : Collector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every emit throws NullPointerException, regardless of the value passed.
        throw NullPointerException()
    }
}
