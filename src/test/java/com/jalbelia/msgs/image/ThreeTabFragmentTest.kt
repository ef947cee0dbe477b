/*
 * Follows the third tab's photo button from the permission request to the picture shown in the
 * tab. The test opens MainActivity, switches to the tab, confirms the camera rationale dialog and
 * grants the permission by hand. It then builds ComicCameraActivity from the recorded intent and
 * takes a picture once its capture object exists. The camera's result is fed back to MainActivity,
 * and the tab's RoundedImageView must move from its placeholder to the picture. A second tap must
 * open the camera without a new dialog.
 */
package com.jalbelia.msgs.image

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.core.ImageCapture
import com.core.app.AppSetup
import com.jalbelia.msgs.MainActivity
import com.jalbelia.msgs.rjscm.ayxm.ComicCameraActivity
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTest
import java.io.File
import java.time.Duration

class ThreeTabFragmentTest : AppTest() {

    @Test
    fun asksForTheCameraOpensItAndShowsThePictureTaken() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.ll_three).performClick()
        waitFor { main.threeTabFragment?.isResumed == true }
        val tab = main.threeTabFragment!!
        assertTrue(texts(tab.requireView()).contains("拍照"))

        tab.requireView().findViewById<TextView>(R.id.tv_take_photo).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"))
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertFalse(dialog.isShowing)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity with this action;
        // reading it here removes it before the camera intent is read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)

        shadowOf(main).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not call back by itself, so the grant is passed to
        // onRequestPermissionsResult directly.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ComicCameraActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isTake", false))

        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
        // imageCapture is private, so reflection reads it to wait until it holds an ImageCapture
        // before the shutter is tapped.
        val capture = ComicCameraActivity::class.java.getDeclaredField("imageCapture").apply { isAccessible = true }
        waitFor { capture.get(camera) is ImageCapture }
        camera.findViewById<ImageView>(R.id.iv_take_picture).performClick()
        waitFor { camera.isFinishing }
        val picture = File(shadowOf(camera).resultIntent.getStringExtra("imageUri")!!)
        // The picture must be saved in the 享刻记账 folder under the app's external files dir, and it
        // must not be empty.
        assertEquals(File(AppSetup.context.getExternalFilesDir(null), "享刻记账"), picture.parentFile)
        assertTrue(picture.length() > 0)
        // receiveResult hands the camera's result code and intent to MainActivity as if the camera
        // had returned.
        shadowOf(main).receiveResult(intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val photo = tab.requireView().findViewById<RoundedImageView>(R.id.iv_photo)
        // the placeholder first, then the picture
        waitFor { photo.drawable != null && shadowOf(photo.drawable).createdFromResId != photo.defaultImageResource }

        // once allowed, the camera opens at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        tab.requireView().findViewById<TextView>(R.id.tv_take_photo).performClick()
        assertEquals(ComicCameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // No new dialog appears: the latest one is still the rationale dialog from the first tap.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
