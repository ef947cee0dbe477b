package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class NullSink : FlowSource<Any?> {
    /**
     * Returns at once without emitting, so the collector receives no values.
     */
    override suspend fun apply(collector: FlowCollector<Any?>) {
    }
}
