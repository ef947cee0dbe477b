/*
 * Any emitted value, including null, makes emit throw NullPointerException, which ends the
 * collecting flow.
 */
package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class LogEmitter<T> : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
