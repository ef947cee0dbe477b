package testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common.utils.KeyValueStore
import app.network.api.ApiClient
import app.user.common.UserSession
import backend.BackendServer
import com.core.app.AppSetup
import com.ixnotro.tyjw.BillBean
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * Base of the app's tests: the backend stand-in runs, each test starts signed out with an empty
 * event bus, and work on other threads can be waited for.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startBackend() {
        BackendServer.start(URI(AppSetup.context.getString(R.string.server_url)).port)
        UserSession.getInstance().clear()
    }

    @After
    fun clearEventBus() {
        // Screens of a finished test stay registered on the process-wide bus; a new bus drops them.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [condition] holds, while requests finish on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Opens the launcher activity that the manifest names; returns the intent it starts. */
    @Suppress("UNCHECKED_CAST")
    fun launch(): Intent {
        val intent = AppSetup.context.packageManager.getLaunchIntentForPackage(AppSetup.context.packageName)!!
        val launcher = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        return shadowOf(launcher).nextStartedActivity
    }

    /** Signs a phone in at the backend and keeps the session as the app does. */
    fun signIn(phone: String = "13800000000"): String = runBlocking {
        val api = ApiClient(1).api()
        api.sendSms(phone.toRequestBody("multipart/form-data".toMediaTypeOrNull()))
        val info = api.login(mapOf("phoneNumber" to phone, "code" to BackendServer.smsCode(phone)!!)).data
        KeyValueStore.getInstance().put("token", info.token)
        KeyValueStore.getInstance().put("phone", phone)
        info.token
    }

    /** Stores a bill of the signed-in user at the backend: type 1 income, 2 expense. */
    fun addBill(type: Int, name: String, amount: String, date: String, tag: String? = null, remark: String? = null, book: Int = 1) =
        runBlocking {
            ApiClient(1).api().createBill(BillBean().also {
                it.billType = type
                it.billName = name
                it.billAmount = amount
                it.billDate = date
                it.tagName = tag
                it.remarks = remark
                it.booksType = book
            })
        }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Lays [view] out on a tall screen, so that its lists make their rows. */
    fun layOut(view: View): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
        return view
    }

    /** The row of [list] (a child) that shows [text], after a layout pass. */
    fun row(list: ViewGroup, text: String): View {
        layOut(list.rootView)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }
}
