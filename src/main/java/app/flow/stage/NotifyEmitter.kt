/*
 * Leaves emit abstract, so each subclass decides how a value of any type is handled.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class NotifyEmitter : FlowCollector<Any?> {
    abstract override suspend fun emit(value: Any?)
}
