package app.flow.stage

class ReportEmitter<T> : WebPageLauncher<Any?> {
    /**
     * Any call throws NullPointerException, regardless of the value passed.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
