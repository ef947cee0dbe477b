package app.flow.stage

class LongSource : LoginRepository<Long> {
    /**
     * Collector<in Long> also accepts collectors of Number or Any; nothing is emitted.
     */
    override suspend fun apply(collector: Collector<in Long>) {
    }
}
