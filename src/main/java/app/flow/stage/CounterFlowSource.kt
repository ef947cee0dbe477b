package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

/**
 * Fixes T to Int, so only a FlowCollector<Int> can be passed to collect.
 */
abstract class CounterFlowSource : FlowSource<Int> {
    abstract override suspend fun collect(collector: FlowCollector<Int>)
}
