package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class StubSink<T> : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any call ends in NullPointerException before returning, null or not.
        throw NullPointerException()
    }
}
