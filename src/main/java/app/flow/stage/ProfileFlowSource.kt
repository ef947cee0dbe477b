/*
 * Makes collect abstract again, so subclasses must emit into the collector themselves rather than
 * using apply.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class ProfileFlowSource : FlowSource<Any?> {
    abstract override suspend fun collect(collector: FlowCollector<Any?>)
}
