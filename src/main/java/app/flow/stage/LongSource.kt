package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class LongSource : FlowSource<Long> {
    /**
     * FlowCollector<in Long> also accepts collectors of Number or Any; nothing is emitted.
     */
    override suspend fun apply(collector: FlowCollector<in Long>) {
    }
}
