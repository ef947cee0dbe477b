/*
 * Makes collect abstract again, so subclasses cannot fall back on the interface's apply-based
 * default.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class TransferFlowSource : FlowSource<Any?> {
    abstract override suspend fun collect(collector: FlowCollector<Any?>)
}
