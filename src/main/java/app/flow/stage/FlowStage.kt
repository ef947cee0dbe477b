package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow whose values are handed to the downstream collector by [resolve].
 */
abstract class FlowStage<T> {
    abstract suspend fun resolve(downstream: FlowCollector<in T>)
}
