// Stand-in for the views of layout activity_notification_settings that the Kotlin Android
// Extensions plugin generated, which Kotlin 2 no longer has: each finds its view by id.
package kotlinx.android.synthetic.main.activity_notification_settings

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xd.account.enjoycarving.R

val Activity.rl_top: ConstraintLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_go: TextView get() = findViewById(R.id.tv_go)
