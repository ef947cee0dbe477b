/*
 * Lets the user pick a date range, then exports the bills in that range to a CSV file and opens
 * it. The start and end rows each open a fresh date dialog whose confirm writes the chosen date
 * back into that row's text and re-checks the range. The confirm button repeats the range checks
 * and asks for export permission before it calls requestDate. requestDate fetches bills for the
 * range and account type, writes one CSV row per income or expense bill, and opens the file. The
 * dialog, the writer and the running job are held in fields shared across these steps.
 */
package app.export

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import noteapp.ads.common.showBanner
import app.base.ext.checkExportPermission
import app.base.ext.isLoginError
import app.base.ext.toLogin
import app.base.ext.toast
import app.common.utils.DateUtils
import app.common.utils.FileOpener
import app.common.utils.NetworkUtils
import app.common.utils.ShareImageSaver
import app.common.utils.SpUtils
import app.common.utils.StatusBarUtils
import app.common.utils.ToastUtils
import app.common.utils.ViewClickBinder
import app.network.api.ApiClient
import app.ui.dialog.DateSelectDialog
import com.core.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R
import java.io.File
import java.io.FileWriter
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExportActivity : BaseActivity2() {
    /**
     * Holds whichever date dialog was opened last. Each tap replaces it, and setDialog and its
     * listener read this field, so they act on the newest dialog.
     */
    var DateDialogJD: DateSelectDialog? = null
    /**
     * Writer for the CSV being exported. requestDate opens it and closes it in its finally block.
     */
    var fw: FileWriter? = null
    /**
     * Export coroutine, cancelled in onDestroy so the work stops with the screen.
     */
    private var launch: Job? = null
    var view: View? = null
    /**
     * Request parameters for getBillList. Each export overwrites the same three keys: startDate,
     * endDate and booksType.
     */
    val dateMap = mutableMapOf<String,Any>()
    val path1: String = Environment.getExternalStorageDirectory().toString() + "/MyTest"
    val file = File(path1)
    /**
     * Sent as booksType. Set from the "accountType" intent extra in initView, 1 when the extra is
     * absent.
     */
    var accountType = 1

    override fun initData() {
        val fl_a_container = findViewById<FrameLayout>(R.id.fl_a_container)
        showBanner(fl_a_container)
        // The dialog is seeded with the current start text so it opens on that date.
        ViewClickBinder.bindViewEvent(findViewById<ConstraintLayout>(R.id.cl_start), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                DateDialogJD = DateSelectDialog(
                    this@ExportActivity,
                    findViewById<TextView>(R.id.tv_start_time).text.toString()
                )
                DateDialogJD!!.window!!.setGravity(Gravity.BOTTOM)
                // The listener is attached before show, so confirming writes into the start row.
                setDialog(findViewById(R.id.tv_start_time))
                DateDialogJD!!.show()
            }
        })

        // Same flow as the start row, bound to the end row's text.
        ViewClickBinder.bindViewEvent(findViewById<ConstraintLayout>(R.id.cl_end), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                DateDialogJD = DateSelectDialog(
                    this@ExportActivity,
                    findViewById<TextView>(R.id.tv_end_time).text.toString()
                )
                DateDialogJD!!.window!!.setGravity(Gravity.BOTTOM)
                setDialog(findViewById(R.id.tv_end_time))
                DateDialogJD!!.show()
            }
        })

        ViewClickBinder.bindViewEvent(findViewById<ImageView>(R.id.iv_back), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })

        // Runs the same checks as verifyTime, but returns on failure. Only when both pass does it
        // move on to the permission check.
        ViewClickBinder.bindViewEvent(findViewById<LinearLayout>(R.id.btn_confirm), object : ViewClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val s1 = findViewById<TextView>(R.id.tv_start_time).text
                val s2 = findViewById<TextView>(R.id.tv_end_time).text
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                // Both texts come from initView or the dialog in yyyy-MM-dd form, which this
                // pattern must match.
                val d1 = sdf.parse(s1 as String)
                val d2 = sdf.parse(s2 as String)
                // Equal dates pass, so a single-day export is allowed.
                if (d1.getTime() > d2.getTime()) {
                    toast("结束时间必须大于等于开始时间")
                    return
                }
                val day = DateUtils.daysBetween(s1, s2)
                // A day count of 366 still passes; only counts above it are refused.
                if (day > 366) {
                    toast("目标范围不能超出366天")
                    return
                }
                // requestDate runs in the callback given to checkExportPermission.
                checkExportPermission(this@ExportActivity) {
                    requestDate()
                }


            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst",true)
        StatusBarUtils.applyDynamicStatusBarMargin(this, findViewById<ConstraintLayout>(R.id.rl_top))
        accountType = intent.getIntExtra("accountType", 1)
        val sf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The default range runs from thirty days before today to today, both in the yyyy-MM-dd
        // form that confirm and export parse.
        findViewById<TextView>(R.id.tv_start_time).text =
            sf.format(DateUtils.addDays(Date(System.currentTimeMillis()), -30))
        findViewById<TextView>(R.id.tv_end_time).text = sf.format(Date(System.currentTimeMillis()))

    }


    override fun onDestroy() {
        super.onDestroy()
        launch?.cancel()

    }

    // 导出所选时间段的账单为 CSV 文件并打开
    fun requestDate() {
        // Without network nothing is written and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            launch = CoroutineScope(Dispatchers.Main).launch {
                try {

                    val MyFileName: String =
                        "/" + resources.getString(R.string.app_name)
                    // The name depends only on the app name and the range, so exporting the same
                    // range again reuses the name, and FileWriter truncates the old file.
                    val FileName = resources.getString(R.string.app_name) + "账单" +
                            findViewById<TextView>(R.id.tv_start_time).text.toString() + " 至 " +
                            findViewById<TextView>(R.id.tv_end_time).text.toString() + ".csv";
                    val file = ShareImageSaver.getSaveDir(this@ExportActivity)
                    // MyFileName  要创建的文件夹的名字
                    if (!File(file.absolutePath + MyFileName).exists()) {
                        File(file.absolutePath + MyFileName).mkdirs()
                    }
                    val filePath = File(file.absolutePath + MyFileName, FileName)
                    // The file exists from here on. If the request then fails or returns no rows,
                    // it stays empty.
                    fw = FileWriter(filePath)
                    var calendar = Calendar.getInstance()
                    // Parsing and re-formatting normalises each date to yyyy-MM-dd before it is
                    // sent.
                    calendar.time = DateUtils.parseDate(findViewById<TextView>(R.id.tv_start_time).text.toString(), "yyyy-MM-dd")
                    val startTime = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                    calendar = Calendar.getInstance()
                    calendar.time = DateUtils.parseDate(findViewById<TextView>(R.id.tv_end_time).text.toString(), "yyyy-MM-dd")
                    val endTime = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
                    dateMap["startDate"] = startTime
                    dateMap["endDate"] = endTime
                    dateMap["booksType"] = accountType

                    val body = ApiClient(1).api().getBillList(dateMap)
                    // 200 is the only code treated as success.
                    if (body.code == 200) {
                        if (body.data != null && body.data!!.size > 0) {
                            // The header is written only when at least one bill came back.
                            fw!!.write("日期,收支类型,类别,金额,备注,\n")
                            for (i in body.data!!) {
                                val decimal1 = BigDecimal(i.billAmount)
                                // "#.00" keeps two decimals, e.g. 12.5 becomes "12.50" and 3
                                // becomes "3.00".
                                val money = DecimalFormat("#.00").format(decimal1)
                                // Expenses get a leading minus and income a leading plus. Bills
                                // with any other type name are not written.
                                if (TextUtils.equals(i.billTypeName, "支出")) {
                                    fw!!.write(
                                        i.billDate + "," + i.billTypeName + "," + csvField(i.billName) + ",-" + money + "," + csvField(i.remarks) + "\n"
                                    )
                                } else if (TextUtils.equals(i.billTypeName, "收入")) {
                                    fw!!.write(
                                        i.billDate + "," + i.billTypeName + "," + csvField(i.billName) + ",+" + money + "," + csvField(i.remarks) + "\n"
                                    )
                                }
                            }
                            // Opened once every row has been written.
                            FileOpener.open(this@ExportActivity, filePath)
                        } else {
                            toast("该时间段无数据")
                        }
                    } else if (isLoginError(body.code, body.message)) {
                        toLogin()
                    } else {
                        toast(body.message)
                    }



                } catch (e: Exception) {
                    // Any failure, such as parsing, writing or the request, shows the exception
                    // text.
                    toast(e.toString())
                } finally {
                    // Closing has its own try, so a failed close is only logged.
                    try {
                        fw?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        } else {
            toast("网络连接失败")
        }
    }


    /**
     * 设置对话框
     */
    fun setDialog(textView: TextView) {

        // onNo only dismisses. onYes writes the picked string into the row this dialog was opened
        // for, then validates.
        DateDialogJD!!.setListener(object : DateSelectDialog.OnEventClickListener {
            override fun onNo() {
                DateDialogJD!!.dismiss()
            }

            override fun onYes(string: String) {
                textView.text = string
                DateDialogJD!!.dismiss()
                // Runs after the text update, so the new value is what gets checked.
                verifyTime()
            }

        })
    }

    // A name or remark holding a comma, a quote or a line break is quoted, its quotes doubled, so
    // it stays one field of its row.
    private fun csvField(value: String?): String =
        if (value != null && value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + value.replace("\"", "\"\"") + "\"" else value.toString()

    // 验证时间
    fun verifyTime() {
        // Warns only, without returning. Both toasts can appear, and the confirm button does the
        // blocking.
        val s1 = findViewById<TextView>(R.id.tv_start_time).text
        val s2 = findViewById<TextView>(R.id.tv_end_time).text
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val d1 = sdf.parse(s1 as String)
        val d2 = sdf.parse(s2 as String)
        if (d1.getTime() > d2.getTime()) {
            ToastUtils.show("结束时间必须大于等于开始时间")

        }
        val day = DateUtils.daysBetween(s1, s2)
        if (day > 366) {
            ToastUtils.show("目标范围不能超出366天")
        }
    }


    /**
     * Layout inflated for this screen.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_export

    }

}
