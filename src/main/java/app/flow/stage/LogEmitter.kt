package app.flow.stage

class LogEmitter<T> : WebPageLauncher<Any?> {
    /**
     * Any call throws NullPointerException, regardless of the value passed.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
