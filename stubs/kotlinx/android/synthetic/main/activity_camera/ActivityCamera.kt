// Stand-in for the views of layout activity_camera that the Kotlin Android Extensions plugin
// generated, which Kotlin 2 no longer has: each finds its view by id.
package kotlinx.android.synthetic.main.activity_camera

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.xd.account.enjoycarving.R

val Activity.previewView: PreviewView get() = findViewById(R.id.previewView)
val Activity.iv_light: ImageView get() = findViewById(R.id.iv_light)
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.iv_gallery: ImageView get() = findViewById(R.id.iv_gallery)
val Activity.tv_switch_camera: TextView get() = findViewById(R.id.tv_switch_camera)
val Activity.iv_take_picture: ImageView get() = findViewById(R.id.iv_take_picture)
val Activity.rl_take_picture: RelativeLayout get() = findViewById(R.id.rl_take_picture)
val Activity.rl_setting_take_camera: RelativeLayout get() = findViewById(R.id.rl_setting_take_camera)
val Activity.iv_take_image_show: ImageView get() = findViewById(R.id.iv_take_image_show)
