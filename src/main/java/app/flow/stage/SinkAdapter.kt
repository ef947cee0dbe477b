package app.flow.stage

class SinkAdapter : Collector<Any?> {
    /**
     * Values are discarded; emit completes normally for every input, null included.
     */
    override suspend fun emit(value: Any?) {
    }
}
