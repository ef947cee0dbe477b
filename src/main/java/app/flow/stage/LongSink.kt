package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class LongSink : FlowSource<Any?> {
    /**
     * Completes immediately without emitting; the collector's emit is never called.
     */
    override suspend fun apply(collector: FlowCollector<Any?>) {
    }
}
