/*
 * Opens the profile screen for a result under request code 888, so its result comes back to the
 * fragment.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import com.jalbelia.msgs.account2.MyProfileActivity

internal class OpenProfileAction(private val homeFragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        homeFragment.startActivityForResult(
            Intent(homeFragment.activity, MyProfileActivity::class.java),
            888
        )
    }

}
