package app.flow.stage

/**
 * T is never used; the launcher is always typed WebPageLauncher<Any?>.
 */
class AccountTypeDialog<T> : WebPageLauncher<Any?> {
    /**
     * Every call throws NullPointerException, even for non-null values, so a source stops at its
     * first emit.
     */
    override suspend fun emit(value: Any?) {
        throw NullPointerException()
    }
}
