package app.flow.stage

class LongSink : LoginRepository<Any?> {
    /**
     * Completes immediately without emitting; the collector's emit is never called.
     */
    override suspend fun apply(collector: Collector<Any?>) {
    }
}
