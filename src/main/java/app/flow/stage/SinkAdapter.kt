package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class SinkAdapter : FlowCollector<Any?> {
    /**
     * Values are discarded; emit completes normally for every input, null included.
     */
    override suspend fun emit(value: Any?) {
    }
}
