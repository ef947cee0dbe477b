package app.common.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs a suspending block on the IO dispatcher.
 */
object IoDispatcher {
    suspend fun <T> run(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
}
