/*
 * Robolectric tests of MainActivity. On start, the home tab shows the current month and the
 * empty-month message. Each bottom tab shows only its own fragment. A recreated activity keeps one
 * fragment per tab, with home in front. After sign-in, a start fetches the user. A start with a
 * token the server refuses clears the token, the phone, the session and the device's bills, and
 * then shows the sign-in hint.
 */
package com.jalbelia.msgs

import android.view.View
import android.widget.LinearLayout
import app.common.utils.KeyValueStore
import app.user.common.UserSession
import app.utils.common.BillStore
import com.ixnotro.tyjw.BillBean
import androidx.fragment.app.Fragment
import com.jalbelia.msgs.account.HomeFragment
import com.jalbelia.msgs.image.ThreeTabFragment
import com.jalbelia.msgs.notelist.NoteListFragment
import com.jalbelia.msgs.statistics.BillStatisticsFragment
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.text.SimpleDateFormat
import java.util.Date

class MainActivityTest : AppTest() {

    @Test
    fun startsOnHomeAndOpensEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.homeFragment?.isResumed == true }
        val screen = texts(activity)
        // The home header shows the current month in yyyy-MM form.
        assertTrue(screen.contains(SimpleDateFormat("yyyy-MM").format(Date())))
        assertTrue(screen.contains("本月还没有账单，快去记一笔吧"))

        // The tabs are tapped in this order and the loop ends back on home; after each tap, only
        // the fragment type paired with that tab may be visible.
        val tabs = listOf(R.id.ll_two to BillStatisticsFragment::class.java, R.id.ll_three to ThreeTabFragment::class.java,
            R.id.ll_four to NoteListFragment::class.java, R.id.ll_one to HomeFragment::class.java)
        for ((tab, type) in tabs) {
            activity.findViewById<LinearLayout>(tab).performClick()
            waitFor { true }
            // Hidden fragments stay in the fragment manager, so it is visibility, not presence,
            // that shows which tab is in front.
            val shown = activity.supportFragmentManager.fragments.filter { !it.isHidden }
            assertEquals(listOf(type), shown.map(Fragment::javaClass))
        }
    }

    @Test
    fun aRecreatedScreenKeepsOneFragmentOfEachTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opening the second tab before recreating means a statistics fragment exists that has to
        // come back exactly once.
        controller.get().findViewById<LinearLayout>(R.id.ll_two).performClick()
        waitFor { controller.get().twoTabFragment?.isResumed == true }

        val activity = controller.recreate().get()
        waitFor { activity.homeFragment?.isResumed == true }
        val fragments = activity.supportFragmentManager.fragments
        // Exactly one of each type must exist: a restored fragment and a newly added one must not
        // both be kept.
        assertEquals(listOf(1, 1), listOf(fragments.count { it is HomeFragment }, fragments.count { it is BillStatisticsFragment }))
        // After recreation home is the visible tab, even though the second tab was in front
        // before.
        assertEquals(listOf(HomeFragment::class.java), fragments.filter { !it.isHidden }.map(Fragment::javaClass))
        activity.findViewById<LinearLayout>(R.id.ll_two).performClick()
        waitFor { true }
        assertEquals(listOf(BillStatisticsFragment::class.java),
            activity.supportFragmentManager.fragments.filter { !it.isHidden }.map(Fragment::javaClass))
    }

    @Test
    fun fetchesTheUserOnStartAndEndsASessionTheServerRefuses() {
        // Signed out, the bills kept on the device stay across starts.
        BillStore.addBill(BillBean().apply { billAmount = "3"; billDate = "2024-05-01" })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        signIn("13811110002")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Signing in and starting again leads to the user fetch, which shows when the session
        // reports the signed-in phone. The device bills are still present afterwards.
        waitFor { UserSession.getInstance().loginInfo?.phoneNumber == "13811110002" }
        assertNotNull(BillStore.getBillGroups())

        // A token the server does not know: the session and the bills kept on the device go.
        UserSession.getInstance().clear()
        // The token is written straight into KeyValueStore, which is the same place the refusal
        // later empties.
        KeyValueStore.getInstance().put("token", "unknown")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The expired-login toast shows that the refusal has been handled.
        waitFor { ShadowToast.getTextOfLatestToast() == "登录失效，请重新登录" }
        // Token and phone are reset to empty strings rather than removed, and loginInfo becomes
        // null.
        assertEquals("", KeyValueStore.getInstance().getString("token"))
        assertEquals("", KeyValueStore.getInstance().getString("phone"))
        assertNull(UserSession.getInstance().loginInfo)
        assertNull(BillStore.getBillGroups())
        // Once signed out again, the home screen shows its sign-in hint.
        waitFor { activity.findViewById<View>(R.id.ll_no_login_hint).visibility == View.VISIBLE }
    }
}
