// Stand-in for the views of layout activity_year_bill that the Kotlin Android Extensions plugin
// generated, which Kotlin 2 no longer has: each finds its view by id.
package kotlinx.android.synthetic.main.activity_year_bill

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.account.enjoycarving.R

val Activity.rv_year_bill: RecyclerView get() = findViewById(R.id.rv_year_bill)
val Activity.tv_choose_year: TextView get() = findViewById(R.id.tv_choose_year)
val Activity.fl_a_container: FrameLayout get() = findViewById(R.id.fl_a_container)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_year_expend: TextView get() = findViewById(R.id.tv_year_expend)
val Activity.tv_year_expend_dot: TextView get() = findViewById(R.id.tv_year_expend_dot)
val Activity.tv_year_income: TextView get() = findViewById(R.id.tv_year_income)
val Activity.tv_year_income_dot: TextView get() = findViewById(R.id.tv_year_income_dot)
val Activity.tv_year_balance: TextView get() = findViewById(R.id.tv_year_balance)
val Activity.tv_year_balance_dot: TextView get() = findViewById(R.id.tv_year_balance_dot)
