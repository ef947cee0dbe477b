/*
 * Singleton zero-argument action whose invoke does nothing.
 */
package com.jalbelia.msgs.statistics

import kotlin.jvm.functions.Function0

object NoOpAction : Function0<Unit> {
    override fun invoke() {
        // no-op
    }
}
