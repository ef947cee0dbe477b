package app.flow.stage

import kotlinx.coroutines.flow.FlowCollector

class FallbackHandler<T>(@JvmField val mapper: suspend FlowCollector<in T>.() -> Unit) :
    FlowStage<T>() {
    override suspend fun resolve(
        downstream: FlowCollector<in T>
    ) {
        // The mapper runs with downstream as its receiver, once per resolve call.
        downstream.mapper()
    }
}
