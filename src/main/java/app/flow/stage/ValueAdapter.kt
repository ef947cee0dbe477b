package app.flow.stage

class ValueAdapter : LoginRepository<Any?> {
    /**
     * Emits nothing and returns, so collection finishes without any values.
     */
    override suspend fun apply(collector: Collector<Any?>) {
    }
}
