// Stand-in for the views of layout dialog_date_picker that the Kotlin Android Extensions plugin
// generated, which Kotlin 2 no longer has: each finds its view by id.
package kotlinx.android.synthetic.main.dialog_date_picker

import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import com.xd.account.enjoycarving.R

val Dialog.year: NumberPicker get() = findViewById(R.id.year)
val Dialog.month: NumberPicker get() = findViewById(R.id.month)
val Dialog.day: NumberPicker get() = findViewById(R.id.day)
val Dialog.tv_back_current: TextView get() = findViewById(R.id.tv_back_current)
val Dialog.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Dialog.tv_confirm: TextView get() = findViewById(R.id.tv_confirm)
val Dialog.fl_a_container: FrameLayout get() = findViewById(R.id.fl_a_container)
