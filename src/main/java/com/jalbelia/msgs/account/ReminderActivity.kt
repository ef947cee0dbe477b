/*
 * Keeps a saved list of reminder times. It loads the list of TimeEntry objects stored in SpHelper
 * under "timeList" and shows it in a SwipeRecyclerView, where each row has a delete action in its
 * right swipe menu. An empty-state image and text take the list's place when there are no entries.
 * A time picked in the bottom TimePickerDialog is added only if no entry has the same time string.
 * Adding and deleting both save the whole list, then either post TaggedData(30) on EventBus when
 * the MGDSEDNSU service is running or start that service.
 */
package com.jalbelia.msgs.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.dialog.runWithDialog
import app.common.dialog.showBanner
import app.common.dialog.showToast
import app.ui.dialog.TimePickerDialog
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import app.common.utils.StatusBarUtils
import app.common.utils.SpUtils
import app.widget.dialog.SpHelper
import app.widget.dialog.ViewClickBinder
import com.adapter.ledger.TimeListAdapter
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.TimeEntry
import com.jalbelia.msgs.base.BaseActivity2
import com.koevm.timer.MGDSEDNSU
import com.xd.account.enjoycarving.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.greenrobot.eventbus.EventBus

class ReminderActivity : BaseActivity2() {

    var adapter: TimeListAdapter? = null
    /**
     * Set only while onYes scans for a matching time, and read right after that scan.
     */
    var duplicate = false
    var dialog: TimePickerDialog? = null
    /**
     * In-memory copy of the stored "timeList". After every change the whole list is written back
     * and passed to the adapter again.
     */
    var timeList = ArrayList<TimeEntry>()

    override fun setLayoutId(): Int = R.layout.activity_reminder

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.save("isFirst", true)
        val layout = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarUtils.initTop(this@ReminderActivity, layout)
        // initData calls dialog with !!, so this assignment must already have happened before it
        // runs.
        dialog = TimePickerDialog(this)
        val window = dialog!!.window!!
        window.setGravity(Gravity.BOTTOM)
        showBanner(findViewById<FrameLayout>(R.id.fl_clock_container))
    }

    override fun initData() {
        adapter = TimeListAdapter()
        // The `as` cast throws if the stored value is null or is not an ArrayList.
        timeList = SpHelper.getInstance().getList("timeList") as ArrayList<TimeEntry>
        // The list starts hidden only when it is empty. onYes shows it again, and deleteItem hides
        // it again when it becomes empty.
        if (timeList.isEmpty()){
            findViewById<ImageView>(R.id.iv_center).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_text).visibility= View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility= View.GONE
        }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).layoutManager = layoutManager
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setSwipeMenuCreator { leftMenu, rightMenu, viewType -> createSwipeMenu(leftMenu, rightMenu, viewType) }
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setOnItemMenuClickListener { menuBridge, position -> deleteItem(menuBridge, position) }
        // This inflated view is attached to the list. Tapping it opens
        // NotificationSettingsActivity; it does not open the time picker.
        val header = LayoutInflater.from(this).inflate(R.layout.view_reminder_footer, null)
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).ㅞㅎㅖㅖㅞㅞㅎㅎㅖ(header)
        header.setOnClickListener { view -> openAddPage(view) }
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).adapter = adapter
        adapter!!.ㅎㅞㅖㆀㅖㆀㅎ(timeList)
        //弹窗确定
        dialog!!.setOnSelectListener(object : TimePickerDialog.AgreementStore {
            override fun onYes(string: String) {
                // For existing ["08:00", "09:30"] and a pick of "09:30", the first comparison sets
                // duplicate to false and the second sets it to true and breaks, so nothing is
                // added. Each pass overwrites the flag, so its final value reflects only whether a
                // match was found.
                if (timeList.size > 0) {
                    for (timeEntry in timeList) {
                        if (TextUtils.equals(timeEntry.time, string)) {
                            showToast("已添加该时间的提醒")
                            duplicate = true
                            break
                        } else {
                            duplicate = false
                        }
                    }
                    if (!duplicate) {
                        timeList.add(TimeEntry(string))
                    }
                } else {
                    timeList.add(TimeEntry(string))
                }

                // The list is saved and the service branch runs even when the pick was a
                // duplicate.
                SpHelper.getInstance().put("timeList", timeList)
                // 服务已运行时发送事件通知，否则启动服务
                if (MGDSEDNSU().isServiceRunning(this@ReminderActivity,
                        "com.koevm.timer.MGDSEDNSU")
                ) {
                    EventBus.getDefault().post(TaggedData(30))
                } else {
                    startService(Intent(this@ReminderActivity, MGDSEDNSU::class.java))
                }
                // timeList cannot be empty at this point, because the list was non-empty or an
                // entry was just added.
                if (!timeList.isEmpty()){
                    findViewById<ImageView>(R.id.iv_center).visibility= View.GONE
                    findViewById<TextView>(R.id.tv_text).visibility= View.GONE
                    findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility= View.VISIBLE
                }
                adapter!!.ㅎㅞㅖㆀㅖㆀㅎ(timeList)
                dialog!!.dismiss()
            }

            override fun onNo() {
                dialog!!.dismiss()
            }
        })
        //弹窗
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_add), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                runWithDialog {
                    dialog!!.show()
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
    }

    /**
     * position is used directly as the index into timeList, so the rows the adapter shows must
     * stay in the same order as timeList.
     */
    private fun deleteItem(menuBridge: SwipeMenuBridge, position: Int) {
        // The swipe menu is closed before the row's data is removed.
        menuBridge.closeMenu()
        timeList.removeAt(position)
        if (timeList.isEmpty()){
            findViewById<ImageView>(R.id.iv_center).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_text).visibility= View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility= View.GONE
        }
        adapter!!.ㅎㅞㅖㆀㅖㆀㅎ(timeList)
        SpHelper.getInstance().put("timeList", timeList)
        // 服务已运行时发送事件通知，否则启动服务
        if (MGDSEDNSU().isServiceRunning(this@ReminderActivity,
                "com.koevm.timer.MGDSEDNSU")
        ) {
            EventBus.getDefault().post(TaggedData(30))
        } else {
            startService(Intent(this@ReminderActivity, MGDSEDNSU::class.java))
        }
    }

    private fun openAddPage(view: View) {
        startActivity(Intent(this, NotificationSettingsActivity::class.java))
    }

    /**
     * Only the right menu gets an item, and leftMenu and the view type are ignored, so every row
     * offers the same single delete action. That item is 67dp wide, converted to pixels, and as
     * tall as the row.
     */
    private fun createSwipeMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, i: Int) {
        val width = StatusBarUtils.dp2px(67F)
        val height = ViewGroup.LayoutParams.MATCH_PARENT   // 高度和Item高度一致。
        val editItem = SwipeMenuItem(this)
        editItem.setTextColor(resources.getColor(R.color.color_ff6619))
        editItem.text = "删除"
        editItem.backgroundColor = resources.getColor(R.color.color_ff4f4f)
        editItem.width = width
        editItem.height = height
        rightMenu!!.addMenuItem(editItem)
    }
}
