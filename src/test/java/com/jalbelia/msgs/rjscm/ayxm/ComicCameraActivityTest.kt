/*
 * Opens ComicCameraActivity with the isTake and type extras on the CameraX backend the tests run,
 * and checks its flash button, camera switch and close button. The ImageCapture use case is read
 * from the activity's private imageCapture field by reflection. It is null until the camera is
 * bound, so the test waits for it before touching any control.
 */
package com.jalbelia.msgs.rjscm.ayxm

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import com.core.app.AppSetup
import com.xd.account.enjoycarving.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class ComicCameraActivityTest : AppTest() {

    private fun open() = Robolectric.buildActivity(ComicCameraActivity::class.java,
        Intent(AppSetup.context, ComicCameraActivity::class.java).putExtra("isTake", true).putExtra("type", 1)).setup().get()

    /** The capture use case bound to the camera, once the camera is up. */
    private fun ComicCameraActivity.capture() = ComicCameraActivity::class.java.getDeclaredField("imageCapture")
        .apply { isAccessible = true }.get(this) as ImageCapture?

    private fun ComicCameraActivity.lensFacing(): Int? = capture()?.camera?.cameraInfoInternal?.lensFacing

    @Test
    fun togglesTheFlashSwitchesTheCameraAndCloses() {
        val camera = open()
        waitFor { camera.capture() != null }
        val flash = camera.findViewById<ImageView>(R.id.iv_light)
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.drawable).createdFromResId)
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.capture()!!.flashMode)
        flash.performClick()
        assertEquals(R.drawable.ic_flash_off, shadowOf(flash.drawable).createdFromResId)

        // The activity is expected to start on the front camera.
        assertEquals(CameraSelector.LENS_FACING_FRONT, camera.lensFacing())
        camera.findViewById<TextView>(R.id.tv_switch_camera).performClick()
        // Switching rebinds the camera asynchronously, so the new lens is waited for.
        waitFor { camera.lensFacing() == CameraSelector.LENS_FACING_BACK }

        camera.findViewById<ImageView>(R.id.iv_close).performClick()
        assertTrue(camera.isFinishing)
    }
}
