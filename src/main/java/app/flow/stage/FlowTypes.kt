package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

typealias WebPageLauncher<T> = FlowCollector<T>
typealias Collector<T> = FlowCollector<T>

/**
 * A flow whose values are handed to the downstream collector by [resolve].
 */
abstract class AgreementStore<T> {
    abstract suspend fun resolve(downstream: Collector<in T>)
}
