/*
 * Keeps emit abstract; subclasses must accept any nullable value and define what happens to it.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

abstract class ProfileEmitter : FlowCollector<Any?> {
    abstract override suspend fun emit(value: Any?)
}
