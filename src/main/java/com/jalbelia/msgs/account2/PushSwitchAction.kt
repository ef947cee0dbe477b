/*
 * A zero-argument action that saves the isChecked value it was built with under the "isPush"
 * preference.
 */
package com.jalbelia.msgs.account2

import core.util.tools.PreferenceHelper

class PushSwitchAction(
    private val isChecked: Boolean
) : () -> Unit {
    override fun invoke() {
        PreferenceHelper.getSp().put("isPush", isChecked)
    }
}
