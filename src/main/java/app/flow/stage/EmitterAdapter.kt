package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class EmitterAdapter : FlowCollector<Any?> {
    /**
     * Each value is dropped, and emit returns normally for any input, even null.
     */
    override suspend fun emit(value: Any?) {
    }
}
