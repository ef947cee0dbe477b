/*
 * Overrides collect as abstract, so a subclass must supply it; the default that delegates to apply
 * is no longer inherited.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class AccountFlowSource : FlowSource<Any?> {
    abstract override suspend fun collect(collector: FlowCollector<Any?>)
}
