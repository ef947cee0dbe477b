/*
 * Redeclares collect as abstract, so the inherited default that delegates to apply is not
 * available to subclasses.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class RawFlowSource : FlowSource<Any?> {
    abstract override suspend fun collect(collector: FlowCollector<Any?>)
}
