package app.flow.stage

class FallbackHandler<T>(@JvmField val mapper: suspend Collector<in T>.() -> Unit) :
    AgreementStore<T>() {
    override suspend fun resolve(
        downstream: Collector<in T>
    ) {
        // The mapper runs with downstream as its receiver, once per resolve call.
        downstream.mapper()
    }
}
