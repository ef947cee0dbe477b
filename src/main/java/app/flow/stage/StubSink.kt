package app.flow.stage

class StubSink<T> : Collector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any call ends in NullPointerException before returning, null or not.
        throw NullPointerException()
    }
}
