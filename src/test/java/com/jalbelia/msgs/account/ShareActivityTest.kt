/*
 * Tests the share screen's two cards. A bill card is reached from the bill detail screen's share
 * button. It must be drawn as a non-empty bitmap, and the save button must write it as a file of
 * the same width and register that file in MediaStore as a PNG. A statistics card is built from
 * month amounts for a signed-in user. Its avatar comes from a local HTTP server, and the shared
 * bitmap is polled until it holds the downloaded 90x90 picture and no longer the ic_avatar3
 * placeholder.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.common.utils.ShareImageSaver
import app.user.common.UserSession
import com.core.app.AppSetup
import com.ixnotro.tyjw.LoginInfo
import com.jalbelia.msgs.account.bill.BillDetailActivity
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

class ShareActivityTest : AppTest() {

    @Test
    fun theBillCardIsDrawnAndSavedAsAPicture() {
        // The detail screen gets only the date, name, type name and amount of the bill, the extras
        // that the share card is built from here.
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, Intent().putExtra("billDate", "2024-05-06")
            .putExtra("billName", "餐饮").putExtra("billTypeName", "支出").putExtra("billAmount", "30")).setup().get()
        detail.findViewById<View>(R.id.iv_share).performClick()
        // ShareActivity is built from the intent that the share button recorded.
        val activity = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The drawn card is read back from the ImageView's BitmapDrawable.
        val card = (activity.findViewById<ImageView>(R.id.iv_pic).drawable as BitmapDrawable).bitmap
        assertTrue(card.width > 0 && card.height > 0)

        activity.findViewById<View>(R.id.ll_save).performClick()
        // The folder 享刻记账 under ShareImageSaver's share directory must hold exactly one file after
        // a single save.
        val saved = File(ShareImageSaver.getShareDir(activity), "享刻记账").listFiles()!!.single()
        // Only the width is compared, which shows the file is the card's bitmap and not some other
        // image.
        assertEquals(card.width, BitmapFactory.decodeFile(saved.path).width)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The save also makes one MediaStore insert, into external images, with the file's name
        // and image/png.
        val entry = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.uri)
        assertEquals(listOf(saved.name, "image/png"), listOf("_display_name", "mime_type").map { entry.contentValues.getAsString(it) })
    }

    @Test
    fun theStatisticsCardCarriesTheUsersPicture() {
        // Android creates the manifest's providers as the app starts; Robolectric only on request.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A 90x90 red PNG is made in memory; its size is the mark later looked for in the bitmap's
        // description.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Binding to port 0 lets the system pick a free port, which is read back through
        // address.port for the URL.
        val pictures = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The exact length is sent before the body, so the reply is not chunked.
            createContext("/avatar.png") { exchange -> exchange.sendResponseHeaders(200, png.size.toLong()); exchange.responseBody.use { it.write(png) } }
            start()
        }
        try {
            // The session's headPicture points at the local server, so the card's avatar is
            // downloaded from it.
            UserSession.getInstance().loginInfo = LoginInfo().apply {
                phoneNumber = "13800000000"; headPicture = "http://127.0.0.1:${pictures.address.port}/avatar.png"
            }
            val activity = Robolectric.buildActivity(ShareActivity::class.java, Intent(AppSetup.context, ShareActivity::class.java)
                .putExtra("share", 2).putExtra("incomeAmount", "300").putExtra("expenditureAmount", "100").putExtra("balance", "200")
                .putExtra("agoBalance", "").putExtra("time", "2024-05")).setup().get()
            // the card that is saved and shared shows the picture, not the placeholder shown while it loads
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                // Robolectric's bitmap description records what was drawn into it. Every 300 ms
                // the description is checked until it names the 90x90 picture and not ic_avatar3.
                shadowOf(activity.getShareBitmap()!!).description.let { "Bitmap (90 x 90)" in it && "ic_avatar3" !in it }
            }
        } finally {
            // The server is stopped in finally, so the port is released even when the wait fails.
            pictures.stop(0)
        }
    }
}
