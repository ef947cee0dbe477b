package app.flow.stage

class NullSink : LoginRepository<Any?> {
    /**
     * Returns at once without emitting, so the collector receives no values.
     */
    override suspend fun apply(collector: Collector<Any?>) {
    }
}
