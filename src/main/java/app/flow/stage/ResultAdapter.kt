package app.flow.stage

class ResultAdapter : LoginRepository<Any?> {
    /**
     * Ends straight away with no emissions, leaving the collector untouched.
     */
    override suspend fun apply(collector: Collector<Any?>) {
    }
}
