/*
 * Singleton () -> Unit action; invoking it has no effect.
 */
package com.jalbelia.msgs.account.leyx

object NoOpAction : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
