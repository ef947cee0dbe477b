package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class ObjectSource : FlowSource<Any?> {
    /**
     * Returns without emitting anything; the collector sees an empty sequence.
     */
    override suspend fun apply(collector: FlowCollector<Any?>) {
    }
}
