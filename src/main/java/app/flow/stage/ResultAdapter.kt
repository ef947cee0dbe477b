package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class ResultAdapter : FlowSource<Any?> {
    /**
     * Ends straight away with no emissions, leaving the collector untouched.
     */
    override suspend fun apply(collector: FlowCollector<Any?>) {
    }
}
