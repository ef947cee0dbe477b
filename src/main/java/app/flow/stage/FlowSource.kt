package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

/**
 * collect is suspend, so it can only be called from a coroutine or another suspend function.
 */
interface FlowSource<T> {
    suspend fun collect(collector: FlowCollector<T>) = apply(collector)

    /** Hands the values to the collector; the sources that emit nothing keep this. */
    suspend fun apply(collector: FlowCollector<in T>) {}
}
