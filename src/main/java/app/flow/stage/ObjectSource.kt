package app.flow.stage

class ObjectSource : LoginRepository<Any?> {
    /**
     * Returns without emitting anything; the collector sees an empty sequence.
     */
    override suspend fun apply(collector: Collector<Any?>) {
    }
}
