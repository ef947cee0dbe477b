// Stand-in for the views of layout _fragment_home that the Kotlin Android Extensions plugin
// generated, which Kotlin 2 no longer has: each finds its view by id.
package kotlinx.android.synthetic.main._fragment_home

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalbelia.msgs.wycm.CalendarWidget
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xd.account.enjoycarving.R

/**
 * Each property calls findViewById on every read, where the plugin's generated code cached views.
 * requireView throws while the fragment has no view, where the plugin's lookup gave null.
 */
val Fragment.rl_top: RelativeLayout get() = requireView().findViewById(R.id.rl_top)
val Fragment.iv_mine: ImageView get() = requireView().findViewById(R.id.iv_mine)
val Fragment.tv_account_type: TextView get() = requireView().findViewById(R.id.tv_account_type)
val Fragment.tv_home_date: TextView get() = requireView().findViewById(R.id.tv_home_date)
val Fragment.tv_bill: TextView get() = requireView().findViewById(R.id.tv_bill)
val Fragment.tv_budget: TextView get() = requireView().findViewById(R.id.tv_budget)
val Fragment.tv_export: TextView get() = requireView().findViewById(R.id.tv_export)
val Fragment.tv_message: TextView get() = requireView().findViewById(R.id.tv_message)
val Fragment.calendarView: CalendarWidget get() = requireView().findViewById(R.id.calendarView)
val Fragment.ll_no_login_hint: LinearLayout get() = requireView().findViewById(R.id.ll_no_login_hint)
val Fragment.tv_no_login_hint: TextView get() = requireView().findViewById(R.id.tv_no_login_hint)
val Fragment.rl_bottom: RelativeLayout get() = requireView().findViewById(R.id.rl_bottom)
val Fragment.refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh)
val Fragment.class_header: ClassicsHeader get() = requireView().findViewById(R.id.class_header)
val Fragment.class_footer: ClassicsFooter get() = requireView().findViewById(R.id.class_footer)
val Fragment.rv_month_bill: RecyclerView get() = requireView().findViewById(R.id.rv_month_bill)
val Fragment.ll_month_no_bill: LinearLayout get() = requireView().findViewById(R.id.ll_month_no_bill)
val Fragment.iv_append_bill: ImageView get() = requireView().findViewById(R.id.iv_append_bill)
val Fragment.fl_bill: FrameLayout get() = requireView().findViewById(R.id.fl_bill)
