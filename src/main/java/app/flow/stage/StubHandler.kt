package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class StubHandler<T> : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every emit throws NullPointerException, regardless of the value passed.
        throw NullPointerException()
    }
}
