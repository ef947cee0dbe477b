package com.jalbelia.msgs

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.jalbelia.msgs.account.HomeFragment
import com.jalbelia.msgs.image.ThreeTabFragment
import com.jalbelia.msgs.notelist.NoteListFragment
import com.jalbelia.msgs.statistics.BillStatisticsFragment
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import testsupport.AppTest
import java.text.SimpleDateFormat
import java.util.Date

class MainActivityTest : AppTest() {

    @Test
    fun startsOnHomeAndOpensEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { activity.homeFragment?.isResumed == true }
        val screen = texts(activity)
        assertTrue(screen.contains(SimpleDateFormat("yyyy-MM").format(Date())))
        assertTrue(screen.contains("本月还没有账单，快去记一笔吧"))

        val tabs = listOf(R.id.ll_two to BillStatisticsFragment::class.java, R.id.ll_three to ThreeTabFragment::class.java,
            R.id.ll_four to NoteListFragment::class.java, R.id.ll_one to HomeFragment::class.java)
        for ((tab, type) in tabs) {
            activity.findViewById<LinearLayout>(tab).performClick()
            waitFor { true }
            val shown = activity.supportFragmentManager.fragments.filter { !it.isHidden }
            assertEquals(listOf(type), shown.map(Fragment::javaClass))
        }
    }
}
