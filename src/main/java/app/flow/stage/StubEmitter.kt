package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class StubEmitter<T> : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every call fails here, whatever the value, including null.
        throw NullPointerException()
    }
}
