package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class ValueAdapter : FlowSource<Any?> {
    /**
     * Emits nothing and returns, so collection finishes without any values.
     */
    override suspend fun apply(collector: FlowCollector<Any?>) {
    }
}
