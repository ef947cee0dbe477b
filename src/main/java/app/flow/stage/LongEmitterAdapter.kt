package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class LongEmitterAdapter : FlowCollector<Any?> {
    /**
     * Ignores every value and returns, so upstream emits always proceed.
     */
    override suspend fun emit(value: Any?) {
    }
}
