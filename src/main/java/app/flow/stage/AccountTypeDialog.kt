package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

/**
 * T is never used; the launcher is always typed FlowCollector<Any?>.
 */
class AccountTypeDialog<T> : FlowCollector<Any?> {
    /**
     * Every call throws NullPointerException, even for non-null values, so a source stops at its
     * first emit.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
