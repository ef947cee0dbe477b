/*
 * Turns bill or statistics data from the launching intent into a share card, captures it as a
 * bitmap and lets the user save it to the gallery. initView inflates a card layout that is never
 * attached to the window, sizes it by hand with measureAndLayout, captures it with viewToBitmap
 * into shareBitmap and shows that bitmap as the on-screen preview. The click handlers bound in
 * initData read shareBitmap, and the save handler does nothing while it is null. For the
 * statistics card, a Picasso callback captures the card again once the avatar arrives and replaces
 * both shareBitmap and the preview.
 */
package com.jalbelia.msgs.account

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.user.common.UserSession
import app.common.utils.StatusBarUtils
import app.common.utils.ToastUtils
import app.widget.core.RoundedCornerTransform
import app.widget.core.ShareImageSaver
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import app.widget.core.ViewClickBinder
import com.jalbelia.msgs.base.BaseActivity2
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigDecimal

class ShareActivity : BaseActivity2()  {

    /**
     * This is built in initView from the off-screen layout, and again once the statistics card's
     * avatar has loaded. It stays null if capture failed.
     */
    private var shareBitmap: Bitmap? = null;

    /**
     * Binds the cancel, save and two share buttons; each button except cancel first records its
     * own analytics event name.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v -> onCancelClick(this@ShareActivity, v) }
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.ll_save), object : ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                val shareDir: File
                MobclickAgent.onEvent(this@ShareActivity, "sharelocal")
                // Capture can fail and leave this null, and then saving does nothing at all, with
                // no toast shown.
                if (shareBitmap == null){
                    return
                }
                // Naming the file by the current millisecond keeps each save from overwriting an
                // earlier one.
                val imageName = System.currentTimeMillis().toString() + ".png"
                shareDir = ShareImageSaver.getShareDir(this@ShareActivity)
                // The sub-folder is created on first use inside the directory ShareImageSaver
                // returns, so every saved card lands in one folder.
                if(!File(shareDir.absolutePath + "/享刻记账").exists()){
                    File(shareDir.absolutePath + "/享刻记账").mkdirs()
                }
                val currentTimeMillis = System.currentTimeMillis()
                val file3 = File(shareDir.absolutePath + "/享刻记账", imageName)
                Log.d("hahah", shareDir.absolutePath)
                try {
                    // The stream is closed by use even if compress throws; for PNG the quality
                    // argument 90 has no effect, as the format is lossless.
                    FileOutputStream(file3).use { fileOutputStream ->
                        (shareBitmap as Bitmap).compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                        fileOutputStream.flush()
                    }
                    // From API 29 the gallery entry is a new MediaStore row under DCIM and the PNG
                    // bytes are copied into it, so the image ends up stored twice: once in the
                    // share folder and once in the gallery.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val contentValues = ContentValues()
                        contentValues.put("_display_name", imageName)
                        contentValues.put("mime_type", "image/png")
                        contentValues.put("relative_path", Environment.DIRECTORY_DCIM)
                        // If the insert gives no uri, the handler returns here, before the success
                        // toast and before dismissProgressDialog.
                        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)?: return
                        contentResolver.openOutputStream(uri)!!.use { openOutputStream ->
                            FileInputStream(file3).use { fileInputStream ->
                                FileUtils.copy(fileInputStream, openOutputStream)
                            }
                        }
                    } else {
                        // Before API 29 no bytes are copied; the row points at the written file
                        // through the _data column, and the media-scan broadcast asks the system
                        // to index that path.
                        val contentValues = ContentValues()
                        contentValues.put("_data", file3.absolutePath)
                        contentValues.put("mime_type", "image/png")
                        // A null result here throws a NullPointerException, which the catch below
                        // turns into a toast.
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
                        this@ShareActivity.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + file3.absolutePath)))
                    }
                    ToastUtils.show("保存成功")
                    dismissProgressDialog()
                } catch (e: Exception) {
                    // Any failure in writing, inserting or copying ends here, and the raw
                    // exception text is shown as the toast.
                    ToastUtils.show(e.toString())
                    dismissProgressDialog()
                }
            }
        })

        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.ll_wechat), object : ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ShareActivity, "sharevx")
                shareBitmap ?: return
            }
        })

        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.ll_pyq), object : ViewClickBinder.OnEventClickListener{
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ShareActivity, "sharepyq")
                shareBitmap ?: return
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_share3
    }

    /**
     * The share extra defaults to 1, which builds the single-bill card; any other value builds the
     * statistics card.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initTop(this, findViewById<RelativeLayout>(R.id.rl_title))
        val share = intent.getIntExtra("share", 1)
        if (share == 1){
            val billName = intent.getStringExtra("billName")
            val billTypeName = intent.getStringExtra("billTypeName")
            val billAmount = intent.getStringExtra("billAmount")
            val billDate = intent.getStringExtra("billDate")
            // Inflated with no parent, so the card never goes through a layout pass and must be
            // measured and laid out before it can be drawn.
            val billlayout = LayoutInflater.from(this).inflate(R.layout.layout_share_bill, null)

            val tvDate = billlayout.findViewById<TextView>(R.id.tv_time)
            val tvType = billlayout.findViewById<TextView>(R.id.tv_type)
            val tvName = billlayout.findViewById<TextView>(R.id.tv_title)
            val tvAmount = billlayout.findViewById<TextView>(R.id.tv_amount)
            val ivEmoji = billlayout.findViewById<ImageView>(R.id.iv_emoji)
            val rlLayout = billlayout.findViewById<LinearLayout>(R.id.ll_share)

            tvDate.setText(billDate)
            tvType.setText(billTypeName)
            tvName.setText(billName)
            tvAmount.setText(billAmount)

            // Each extra is dereferenced with !!, so a launch without billAmount or billTypeName
            // throws here; amounts longer than 11 characters get a smaller font so they fit on the
            // card.
            if (billAmount!!.length > 11){
                tvAmount.setTextSize(32f)
            }

            // A type name containing 收入 gets the income icon and colour; every other name gets the
            // expense ones.
            if (billTypeName!!.contains("收入")){
                ivEmoji.setImageDrawable(resources.getDrawable(R.mipmap.income))
                tvAmount.setTextColor(resources.getColor(R.color.color_0ef98f))
            }else{
                ivEmoji.setImageDrawable(resources.getDrawable(R.mipmap.outcome))
                tvAmount.setTextColor(resources.getColor(R.color.color_FF610E))
            }

            // The card is sized within 300 by 450 dp; at density 3.0 that gives bounds of at most
            // 900 by 1350 px.
            measureAndLayout(rlLayout, dpToPx(300F), dpToPx(450F))
            shareBitmap = viewToBitmap(rlLayout)
            findViewById<ImageView>(R.id.iv_pic).setImageBitmap(shareBitmap)
        }else{
            val incomeAmount = intent.getStringExtra("incomeAmount")
            val expenditureAmount = intent.getStringExtra("expenditureAmount")
            val balance = intent.getStringExtra("balance")
            val ago_balance = intent.getStringExtra("agoBalance")
            val time = intent.getStringExtra("time")
            val statisticslayout = LayoutInflater.from(this).inflate(R.layout.layout_share_statistics, null)
            val tvDate = statisticslayout.findViewById<TextView>(R.id.tv_time)
            val civAvatar = statisticslayout.findViewById<ImageView>(R.id.civ_avatar)
            val tvName = statisticslayout.findViewById<TextView>(R.id.tv_name)
            val tvBalance = statisticslayout.findViewById<TextView>(R.id.tv_balance)
            val tvAgoBalance = statisticslayout.findViewById<TextView>(R.id.tv_ago_balance)
            val tvExpendBar = statisticslayout.findViewById<TextView>(R.id.tv_expenditure_bar)
            val tvExpenseAmount = statisticslayout.findViewById<TextView>(R.id.tv_expense_amount)
            val tvIncomeBar = statisticslayout.findViewById<TextView>(R.id.tv_income_bar)
            val tvIncomeAmount = statisticslayout.findViewById<TextView>(R.id.tv_income_amount)
            val llShare = statisticslayout.findViewById<LinearLayout>(R.id.ll_share)

            // If the intent lacks time, Kotlin string concatenation puts the text null in front of
            // the suffix.
            tvDate.setText(time + "账单")
            val loginInfo = UserSession.getInstance().loginInfo
            // The phone number is written first and then replaced by the nickname whenever
            // nickname is non-null, even if it is empty.
            loginInfo?.let {
                tvName.setText(it.phoneNumber)
                it.nickname?.let {
                    tvName.setText(it)
                }
                it.headPicture?.let {
                    // An empty picture string skips the load, so the placeholder-free first
                    // capture is the only one made.
                    if(it.isNotEmpty()){
                        val rounded = RoundedCornerTransform(this,dpToPxFloat(90));
                        rounded.setCorners(false, false, false, false)
                        // The card is captured again once the picture is in, as it loads after the
                        // first capture below; without the fade, the picture is whole at that moment.
                        Picasso.get().load(it).placeholder(R.mipmap.ic_avatar3).noFade().transform(CropCircleTransformation()).into(
                            civAvatar, object : Callback {
                                // Re-measuring and capturing here replaces the preview and the
                                // bitmap saved later with a copy that shows the avatar.
                                override fun onSuccess() {
                                    measureAndLayout(llShare, dpToPx(300F), dpToPx(450F))
                                    shareBitmap = viewToBitmap(llShare)
                                    findViewById<ImageView>(R.id.iv_pic).setImageBitmap(shareBitmap)
                                }

                                override fun onError(e: Exception) {}
                            })
                    }
                }
            }
            tvBalance.setText(balance)
            tvAgoBalance.setText(ago_balance)

            // The two balance fields shrink above 12 characters, while the two amount fields below
            // shrink above 11.
            if (balance!!.length > 12) {
                tvBalance.setTextSize(15f)
            }

            if (ago_balance!!.length > 12) {
                tvAgoBalance.setTextSize(15f)
            }

            tvExpenseAmount.setText(expenditureAmount)
            if (expenditureAmount!!.length > 11) {
                tvExpenseAmount.setTextSize(10f)
            }

            tvIncomeAmount.setText(incomeAmount)
            if (incomeAmount!!.length > 11) {
                tvIncomeAmount.setTextSize(10f)
            }

            // Both amounts must parse as decimals, or the BigDecimal constructor throws
            // NumberFormatException.
            val sum = BigDecimal(incomeAmount).add(BigDecimal(expenditureAmount))
            if (sum.compareTo(BigDecimal("0")) > 0){
                // Each bar gets its share of a 160 dp track, rounded to two decimal places: for
                // income 1 and expenditure 2, the sum is 3, the ratios are 0.33 and 0.67, and the
                // widths are 52.80 and 107.20 dp.
                val payWidth = BigDecimal(expenditureAmount).divide(sum, 2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal("160"))
                val incomeWidth = BigDecimal(incomeAmount).divide(sum, 2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal("160"))

                val incomeParams = tvIncomeBar.layoutParams
                // Splitting the two-decimal string at the dot drops the fraction, so 52.80 becomes
                // 52 dp; a result of 0 is raised to 3 dp so that an empty side still shows a stub.
                val view1Width = incomeWidth.toString().split(".")[0].toFloat()
                incomeParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (view1Width == 0F) 3F else view1Width, resources.displayMetrics).toInt()
                tvIncomeBar.layoutParams = incomeParams

                val payParams = tvExpendBar.layoutParams
                val view2Width = payWidth.toString().split(".")[0].toFloat()
                payParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (view2Width == 0F) 3F else  view2Width, resources.displayMetrics).toInt()
                tvExpendBar.layoutParams = payParams
            }else{

                val incomeParams = tvIncomeBar.layoutParams
                incomeParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  3F, resources.displayMetrics).toInt()
                tvIncomeBar.layoutParams = incomeParams
                val payParams = tvExpendBar.layoutParams
                payParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  3F, resources.displayMetrics).toInt()
                tvExpendBar.layoutParams = payParams
            }

            // This first capture can happen before the avatar loads; the Picasso callback above
            // captures the card again if the load succeeds.
            measureAndLayout(llShare, dpToPx(300F), dpToPx(450F))
            shareBitmap = viewToBitmap(llShare)

            findViewById<ImageView>(R.id.iv_pic).setImageBitmap(shareBitmap)
        }
    }

    /**
     * The AT_MOST specs let the card be smaller than w by h, and the final layout uses the
     * measured size, so the bitmap matches the card's own content size.
     */
    fun measureAndLayout(view: View, w: Int, h: Int) {
        view.layout(0, 0, w, h)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Returns a bitmap made from the view's drawing cache when one is built; otherwise it draws
     * the view onto a new ARGB_8888 bitmap of its measured size. It returns null and shows a toast
     * when the measured size is zero.
     */
    fun viewToBitmap(view: View): Bitmap? {
        var bitmap1 : Bitmap?;
        // 打开图像缓存
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        // 获取可视组件缓存的Bitmap
        val bitmap: Bitmap? = view.drawingCache
        if (bitmap != null) {
            bitmap1 = Bitmap.createBitmap(bitmap)
            // The drawing cache is turned off again only on this branch; the fallback branch
            // leaves it enabled.
            view.isDrawingCacheEnabled = false
        } else {
            // A zero measured size means measureAndLayout was not called or the content is empty,
            // and Bitmap.createBitmap rejects a zero size.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                bitmap1 = Bitmap.createBitmap(
                    view.measuredWidth,
                    view.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                val c = Canvas(bitmap1)
                view.draw(c)
            } else {
                bitmap1 = null
            }
        }
        if (bitmap1 == null) {
            ToastUtils.show("图片获取失败")
        }
        return bitmap1
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 300 dp at density 2.75 is 825.5,
     * which becomes 825.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * this.resources.displayMetrics.density + 0.5F).toInt()
    }

    /**
     * The same rounding offset is added but the value stays fractional, so 90 dp at density 3.0
     * gives 270.5.
     */
    fun dpToPxFloat(dp: Int): Float {
        return dp * this.resources.displayMetrics.density + 0.5F
    }

    /**
     * Returns whatever capture ran last, which may be null before initView or after a failed
     * capture.
     */
    fun getShareBitmap(): Bitmap? {
        return shareBitmap
    }

    companion object{
        /**
         * Closes the screen; the view argument is not used.
         */
        private fun onCancelClick(activity: ShareActivity, view: View){
            activity.finish()
        }
    }
}
