// Stand-in for the views of layout activity_phone_login that the Kotlin Android Extensions plugin
// generated, which Kotlin 2 no longer has: each finds its view by id. The sign-in screen reads its
// own layout (activity_login) through it too, whose views have the same ids.
package kotlinx.android.synthetic.main.activity_phone_login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.account.enjoycarving.R

val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.tv_btn_get_sms: TextView get() = findViewById(R.id.tv_btn_get_sms)
val Activity.et_sms: EditText get() = findViewById(R.id.et_sms)
val Activity.tv_get_sms: TextView get() = findViewById(R.id.tv_get_sms)
val Activity.tv_btn: TextView get() = findViewById(R.id.tv_btn)
val Activity.iv_select_agree: ImageView get() = findViewById(R.id.iv_select_agree)
val Activity.tv_agreement: TextView get() = findViewById(R.id.tv_agreement)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.iv_login_weixin: ImageView get() = findViewById(R.id.iv_login_weixin)
