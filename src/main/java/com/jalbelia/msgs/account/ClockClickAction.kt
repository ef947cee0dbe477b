package com.jalbelia.msgs.account

import android.content.Intent
import com.umeng.analytics.MobclickAgent

internal class ClockClickAction(private val homeFragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        MobclickAgent.onEvent(homeFragment.activity, "clock")
        // Request code 888 is shared with OpenProfileAction, so both results arrive under it.
        homeFragment.startActivityForResult(
            Intent(homeFragment.activity, ReminderActivity::class.java),
            888
        )
    }

}
