/*
 * A second singleton () -> Unit action; invoking it also has no effect.
 */
package com.jalbelia.msgs.account.leyx

object NoOpSecondAction : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
