package com.jalbelia.msgs.account

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import app.common.utils.ShareImageSaver
import com.jalbelia.msgs.account.bill.BillDetailActivity
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.io.File

class ShareActivityTest : AppTest() {

    @Test
    fun theBillCardIsDrawnAndSavedAsAPicture() {
        val detail = Robolectric.buildActivity(BillDetailActivity::class.java, Intent().putExtra("billDate", "2024-05-06")
            .putExtra("billName", "餐饮").putExtra("billTypeName", "支出").putExtra("billAmount", "30")).setup().get()
        detail.findViewById<View>(R.id.iv_share).performClick()
        val activity = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val card = (activity.findViewById<ImageView>(R.id.iv_pic).drawable as BitmapDrawable).bitmap
        assertTrue(card.width > 0 && card.height > 0)

        activity.findViewById<View>(R.id.ll_save).performClick()
        val saved = File(ShareImageSaver.getShareDir(activity), "享刻记账").listFiles()!!.single()
        assertEquals(card.width, BitmapFactory.decodeFile(saved.path).width)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val entry = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.uri)
        assertEquals(listOf(saved.name, "image/png"), listOf("_display_name", "mime_type").map { entry.contentValues.getAsString(it) })
    }
}
