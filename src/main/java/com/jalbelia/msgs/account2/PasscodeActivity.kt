/*
 * Runs a four-digit passcode screen that creates a passcode, checks one, or unlocks with a
 * fingerprint, depending on the extras read in initData. initData starts getPass, which loads the
 * stored passcode from the server into savedPassword and sets passLoaded. Every keypad press then
 * goes through inputDigit, which appends to enteredCode, lights the matching dot and, at four
 * digits, picks a flow from savedPassword, isCodeMode and isHandMode. An empty savedPassword leads
 * to a create-and-confirm flow that saves through the repository; otherwise the code is compared
 * locally and then either sent to an update call or used to start nextIntent. Three or more wrong
 * entries write a timestamp under passTime in KeyValueStore, and no check runs until more than
 * 300000 ms have passed since it; outcomes leave through finish, setResult or EventBus TaggedData
 * posts.
 */
package com.jalbelia.msgs.account2

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import app.data.repository.LoginRepository
import app.net.common.ErrorHandler
import app.ui.dialog.ResetPasscodeDialog
import app.util.common.AppSettings
import app.util.common.DrawableHelper
import app.common.utils.StatusBarUtils
import app.util.common.KeyValueStore
import app.util.common.NetworkChecker
import app.util.common.ViewClickBinder
import com.data.bean.PasswordUpdateBean
import com.ixnotro.tyjw.PrivacyPasswordBean
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.UserData
import com.data.response.AppResult
import com.jalbelia.msgs.MainActivity
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the click listener for the keypad; onClick reacts only to the ten digit views, iv_delete
 * and iv_back, and ignores any other view.
 */
class PasscodeActivity : BaseActivity2(), View.OnClickListener {
    /**
     * Counts wrong entries in memory for this instance only; it goes back to 0 after a correct
     * code, and once it reaches 3 every further wrong entry rewrites the passTime lock timestamp.
     */
    private var failCount = 0
    var isHandMode = false       // 是否启用指纹验证
    /**
     * Read from the isChecked extra; with isCodeMode it makes inputDigit drop digits until
     * passLoaded is true, and getPass uses it to show the cancel title.
     */
    private var isChecked = false         //是否是设置与取消
    private var awaitingConfirm = false  // 是否处于“再次确认”阶段
    /**
     * Read from the isCode extra; with a stored passcode it makes onBackPressed do nothing, and a
     * correct code starts nextIntent instead of calling the update API.
     */
    var isCodeMode = false
    /**
     * Built once in initData; started after a correct code in the local-check flow and handed back
     * as result data after a fingerprint match.
     */
    var nextIntent: Intent? = null
    var job: Job? = null
    /**
     * Forwarded as the index extra of nextIntent.
     */
    var splashFlag = 0
    /**
     * When it is 1, onDestroy also posts TaggedData(444).
     */
    var fromMainFlag = 0
    /**
     * Filled in initData in fill order; inputDigit and the delete branch index it with
     * enteredCode.length - 1, so indexes 0 to 3 map to the first to fourth digit.
     */
    val dotViews = ArrayList<ImageView>()          // 四个圆点
    /**
     * Stays at four digits after a correct or matching entry, so a further key press re-runs the
     * same check, for example retrying the save after the network was down.
     */
    var enteredCode = ""         // 当前输入的密码缓存
    var firstCode: String = ""   // 保存“第一次”输入的密码
    /**
     * An empty value means no passcode exists yet, which sends inputDigit into the
     * create-and-confirm flow.
     */
    var savedPassword: String = ""  // 从服务器获取的已存密码
    /**
     * Only getPass sets this, after a 200 response; if the fetch fails it stays false and the
     * guarded modes never accept digits.
     */
    private var passLoaded = false  // 已存密码是否已从服务器取到
    /**
     * Schedules fingerprint listening one second after each onResume and is cancelled in
     * onDestroy.
     */
    private var timer = Timer()
    private var fingerprintManager: FingerprintManager? = null
    /**
     * Passed to every authenticate call; cancelling it in onDestroy stops the sensor listening
     * when the screen goes away.
     */
    private var cancellationSignal = CancellationSignal()
    override fun setLayoutId(): Int = R.layout.activity_passcode2

    override fun initData() {
         dotViews.apply {
            add(findViewById<ImageView>(R.id.iv_one))
            add(findViewById<ImageView>(R.id.iv_two))
            add(findViewById<ImageView>(R.id.iv_three))
            add(findViewById<ImageView>(R.id.iv_four))
        }
        val intentData = intent
        isChecked = intentData.getBooleanExtra("isChecked",false)
        isHandMode = intentData.getBooleanExtra("isHand",false)
        isCodeMode = intentData.getBooleanExtra("isCode",false)
        splashFlag = intentData.getIntExtra("splash",0)
        fromMainFlag = intentData.getIntExtra("formMain",0)
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task
        // instead of stacking another copy.
        nextIntent = Intent(this, MainActivity::class.java).apply {
            putExtra("tag", "splash")
            putExtra("index",splashFlag)
            putExtra("fromTag", 1)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Starts the asynchronous fetch; until it completes, savedPassword is empty and the
        // guarded modes ignore digits.
        getPass()
        ViewClickBinder.setOnEventClick(findViewById<TextView>(R.id.tv_forget), object : ViewClickBinder.OnEventClickListener() {
            override fun onEventClick() {
                val dialog = ResetPasscodeDialog(this@PasscodeActivity)
                dialog.setListener(ResetDialogListener(this@PasscodeActivity, dialog))
                dialog.show()
            }

        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topView = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarUtils.initTop(this,topView)
    }

    /**
     * Back is ignored only when a passcode is stored and isCodeMode is set; before getPass
     * finishes, savedPassword is empty and back still works.
     */
    override fun onBackPressed() {
        if (!TextUtils.isEmpty(savedPassword)&&isCodeMode) return
        super.onBackPressed()
    }


    override fun onClick(v: View?) {
        // 处理数字按钮/删除、返回等点击
        when (v)  {
            findViewById<TextView>(R.id.tv_0) -> inputDigit("0")
            findViewById<TextView>(R.id.tv_1) -> inputDigit("1")
            findViewById<TextView>(R.id.tv_2) -> inputDigit("2")
            findViewById<TextView>(R.id.tv_3) -> inputDigit("3")
            findViewById<TextView>(R.id.tv_4) -> inputDigit("4")
            findViewById<TextView>(R.id.tv_5) -> inputDigit("5")
            findViewById<TextView>(R.id.tv_6) -> inputDigit("6")
            findViewById<TextView>(R.id.tv_7) -> inputDigit("7")
            findViewById<TextView>(R.id.tv_8) -> inputDigit("8")
            findViewById<TextView>(R.id.tv_9) -> inputDigit("9")
            findViewById<ImageView>(R.id.iv_delete) -> {
                // Delete on an empty entry does nothing; otherwise the last lit dot is cleared
                // before the string is shortened, e.g. "123" clears dotViews[2] and leaves "12".
                if (enteredCode.isNotEmpty()) {
                    val removeIndex = enteredCode.length - 1
                    dotViews[removeIndex].setImageDrawable(DrawableHelper.getDrawable(R.mipmap.icon_tranlatecircle))
                    enteredCode = enteredCode.substring(0, removeIndex)
                }
            }
            findViewById<ImageView>(R.id.iv_back) -> {
                // Back posts TaggedData(1) in hand mode and TaggedData(3) otherwise; finish then
                // leads to onDestroy, which posts the other code as well.
                if(isHandMode){
                    EventBus.getDefault().post(TaggedData(1))
                }else{
                    EventBus.getDefault().post(TaggedData(3))
                }

                finish()
            }
        }
    }

    /**
     * Runs for every way the screen closes, including the finishes in inputDigit, the fingerprint
     * callback and the back view, so these posts follow each of them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(fromMainFlag==1){
            EventBus.getDefault().post(TaggedData(444))
        }
        if(isHandMode){
            EventBus.getDefault().post(TaggedData(3))
        }else{
            EventBus.getDefault().post(TaggedData(1))
        }
        cancellationSignal.cancel()
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen resets the fingerprint UI and
        // schedules another authenticate call one second later.
        if (isHandMode){
            findViewById<TextView>(R.id.tv_msg).text=""
            findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableHelper.getDrawable(R.drawable.icon_hand))
            findViewById<TextView>(R.id.tv_forget).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_top).text="输入4位数字密码"
            findViewById<ImageView>(R.id.iv_hand).visibility=View.VISIBLE
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the timer's background thread; with a null Handler the
                    // callbacks arrive on the main looper, which lets authCallback update views.
                    fingerprintManager = getSystemService(FingerprintManager::class.java)
                    fingerprintManager!!.authenticate(null, cancellationSignal, 0, authCallback, null);
                }

            }, 1000)
        }else{
            findViewById<ImageView>(R.id.iv_hand).visibility=View.GONE

        }
    }

    /**
     * Called from the update coroutine to clear the in-memory counter after a correct code.
     */
    fun setFailCount(failCount: Int) {
        this.failCount = failCount
    }
    /**
     * FingerprintManager needs API 23, hence the annotation on the callback.
     */
    @RequiresApi(23)
    private val authCallback = @SuppressLint("ResourceAsColor")
    object : FingerprintManager.AuthenticationCallback() {
        /**
         * 当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息
         */
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            // Only error code 7 changes the message; all other errors leave tv_msg as it was.
            if(errorCode==7){
                findViewById<TextView>(R.id.tv_msg).text="失败次数过多，请稍后尝试"
                findViewById<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.red))

            }

        }

        /**
         * 当验证的指纹成功时会回调此函数，然后不再监听指纹sensor
         */
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            findViewById<TextView>(R.id.tv_msg).text="指纹解锁成功"
            findViewById<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.theme))
            findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableHelper.getDrawable(R.mipmap.icon_hand_success))
            for (view in dotViews) {
                view.setImageDrawable(DrawableHelper.getDrawable(R.mipmap.icon_circleselect))
            }
            // Result code 432 hands nextIntent back to the caller instead of starting it, unlike
            // the keypad flow, which calls startActivity.
            setResult(432,nextIntent)
            finish()

        }

        /**
         * 当指纹验证失败的时候会回调此函数
         */
        override fun onAuthenticationFailed() {
            // A failed match only updates the message and icon; the same authenticate call goes on
            // listening for another try.
            super.onAuthenticationFailed()
            findViewById<TextView>(R.id.tv_msg).text="指纹识别失败，请重试"
            findViewById<TextView>(R.id.tv_msg).setTextColor(resources.getColor(R.color.red))
            findViewById<ImageView>(R.id.iv_hand).setImageDrawable(DrawableHelper.getDrawable(R.mipmap.icon_hand_fail))
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
            super.onAuthenticationHelp(helpMsgId, helpString)

        }
    }

    @SuppressLint("SetTextI18n")
    fun inputDigit(digit: String) {
        // 校验或取消密码时，已存密码取到之前的输入不能当作新建密码
        if (!passLoaded && (isCodeMode || isChecked)) return
        // At four digits nothing is appended, but the next line still lights dotViews[3], so the
        // check below runs again on the unchanged code.
        if (enteredCode.length < 4) {
            enteredCode += digit
        }
        dotViews[enteredCode.length - 1].setImageDrawable(resources.getDrawable(R.mipmap.icon_circleselect))
        // Picks the flow from savedPassword: empty means create, anything else means check.
        if(TextUtils.isEmpty(savedPassword)){
            if (enteredCode.length == 4 && !awaitingConfirm) {
            // 第一次输入完成，保存到 firstCode，并切换到确认阶段（不立即比较）
            awaitingConfirm = true
            // Kept without comparing yet; the second entry must equal it exactly, e.g. 1234 then
            // 1234 saves, while 1234 then 1243 restarts.
            firstCode = enteredCode
            enteredCode = ""
            findViewById<TextView>(R.id.tv_top).text="确认4位数字密码"
            // 清空圆点
            for (dot in dotViews) {
                dot.setImageDrawable(resources.getDrawable(R.mipmap.icon_tranlatecircle))
            }
        } else if (enteredCode.length == 4 && awaitingConfirm) {
            // 第二次输入完成，检查两次输入是否一致
            if (enteredCode == firstCode) {
                // 保存密码
                if (NetworkChecker.isNetworkAvailable()) {
                    // Result handling runs on the main dispatcher, so it can call finish and show
                    // messages directly.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val privacyPasswordBean = PrivacyPasswordBean()
                            // Both fields get the same four digits, since the two entries matched.
                            privacyPasswordBean.confirmPrivacyPassword=firstCode
                            privacyPasswordBean.privacyPassword=enteredCode
                            val api = LoginRepository(1).api()
                            val textResult: AppResult<Any?> = api.savePrivacyPassword(privacyPasswordBean)
                           if(textResult.code==200){
                               isChecked=true
                                EventBus.getDefault().post(TaggedData(1))
                                finish()
                            }else{
                                // When handleServerError returns true, the user is sent to login
                                // and no message is shown; otherwise the server message appears
                                // and the entry stays for a retry key press.
                                if (ErrorHandler.handleServerError(textResult.code, textResult.message)) {
                                    ErrorHandler.navigateToLogin(this@PasscodeActivity)
                                    return@launch
                                }
                                ErrorHandler.showMessage(textResult.message)
                            }
                        } catch (e: Exception) {
                            ErrorHandler.showMessage(e.toString())
                        }

                    }
                }else {
                    ErrorHandler.showMessage("网络连接失败")
                }

            } else {
               // A mismatch discards both entries and returns to the first-entry stage.
               awaitingConfirm = false
               firstCode = ""
               enteredCode = ""

               // 设置标题
               findViewById<TextView>(R.id.tv_top).text="创建4位数字密码"
               ErrorHandler.showMessage("两次输入密码不一致，请重新输入")
               showErrorAnimation()
           }
        }
        }else{
            // This branch runs when neither isCodeMode nor isHandMode is set; the else branch
            // handles code mode and hand mode.
            if(!isCodeMode&&!isHandMode){
                val time = KeyValueStore.prefs().getString("passTime", "0")
                KeyValueStore.prefs().getBoolean("passFail",false)
                // Lock age in ms: with the default passTime "0" the interval is the whole current
                // epoch time, far above 300000, so checking is allowed; after a lock written at T,
                // a press at T + 120000 gives 120000, which is refused and cleared.
                val intervalMillis = BigDecimal(System.currentTimeMillis()).subtract(
                    BigDecimal(time)
                )
                // 距上次锁定超过五分钟且已输满4位才校验
                val canVerify = intervalMillis.compareTo(BigDecimal(300000)) > 0&&enteredCode.length==4
                // A refused entry shows the wait message only at four digits; shorter entries pass
                // through silently.
                if(!canVerify){
                    if(enteredCode.length==4){
                        Toast.makeText(this,
                            "失败次数过多,请五分钟之后再试",
                            Toast.LENGTH_LONG).show()
                        enteredCode = ""
                        // 清空圆点
                        for (dot in dotViews) {
                            dot.setImageDrawable(resources.getDrawable(R.mipmap.icon_tranlatecircle))
                        }
                    }

                }
                if (canVerify) {
                    if (TextUtils.equals(enteredCode, savedPassword)) {
                        // 密码正确
                        if (NetworkChecker.isNetworkAvailable()) {
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // The counter and both lock keys are cleared before the update
                                    // call, so they reset even if that call then fails.
                                    setFailCount(0)
                                    KeyValueStore.prefs().putString("passTime", "0")
                                    KeyValueStore.prefs().putBoolean("passFail",false)
                                    val passwordUpdateBean = PasswordUpdateBean()
                                    passwordUpdateBean.privacyPassword=enteredCode

                                    val api = LoginRepository(1).api()
                                    val updateResult = api.updatePrivacyPassword(passwordUpdateBean)
                                    if (updateResult.code == 200) {
                                        // On success, the isHand setting is turned off in
                                        // AppSettings before the event is posted and the screen
                                        // finishes.
                                        AppSettings.instance().put("isHand",false)
                                        EventBus.getDefault().post(TaggedData(2))
                                        finish()
                                    } else {
                                        if (ErrorHandler.handleServerError(updateResult.code, updateResult.message)) {
                                            ErrorHandler.navigateToLogin(this@PasscodeActivity)
                                            return@launch
                                        }
                                        ErrorHandler.showMessage(updateResult.message)
                                    }
                                } catch (e: Exception) {
                                    ErrorHandler.showMessage(e.toString())
                                }
                            }
                        }else{
                            ErrorHandler.showMessage("网络连接失败")
                        }
                    } else if (!TextUtils.equals(enteredCode, savedPassword) && enteredCode.length == 4) {
                        enteredCode=""
                      Toast.makeText(this,
                              "您输入的密码不正确，请重新输入",
                              Toast.LENGTH_LONG).show()
                        showErrorAnimation()
                        // 处理密码错误
                        failCount++
                        if (failCount >= 3) {
                          // From the third wrong entry on, each failure writes the current time,
                          // which restarts the 300000 ms wait from that moment.
                          KeyValueStore.prefs().putString("passTime",System.currentTimeMillis().toString())
                            KeyValueStore.prefs().putBoolean("passFail",true)
                        }

                        // 清空输入并重置
                        for (dot in dotViews) {
                            dot.setImageDrawable(resources.getDrawable(R.mipmap.icon_tranlatecircle))
                        }



                    }
                }
            }else{
                // Same lock rule as the update flow; here a correct code opens nextIntent directly
                // with no network call.
                val time = KeyValueStore.prefs().getString("passTime", "0")
                KeyValueStore.prefs().getBoolean("passFail",false)
                val intervalMillis = BigDecimal(System.currentTimeMillis()).subtract(
                    BigDecimal(time)
                )
                // 距上次锁定超过五分钟且已输满4位才校验
                val canVerify = intervalMillis.compareTo(BigDecimal(300000)) > 0&&enteredCode.length==4
                if(!canVerify){
                    if(enteredCode.length==4){
                        Toast.makeText(this,
                            "失败次数过多,请五分钟之后再试",
                            Toast.LENGTH_LONG).show()
                        enteredCode = ""
                        // 清空圆点
                        for (dot in dotViews) {
                            dot.setImageDrawable(resources.getDrawable(R.mipmap.icon_tranlatecircle))
                        }
                    }

                }
                if (canVerify) {
                    if (TextUtils.equals(enteredCode, savedPassword)) {
                        // 密码正确

                        failCount = 0
                        KeyValueStore.prefs().putString("passTime", "0")
                        KeyValueStore.prefs().putBoolean("passFail",false)

                        startActivity(nextIntent)
                        finish()
                    } else if (!TextUtils.equals(enteredCode, savedPassword) && enteredCode.length == 4) {
                        // Unlike the update flow, no shake animation runs here; only the toast and
                        // the cleared dots show the error.
                        enteredCode=""
                        Toast.makeText(this,
                            "您输入的密码不正确，请重新输入",
                            Toast.LENGTH_LONG).show()
                        failCount++
                        if (failCount >= 3) {
                            KeyValueStore.prefs().putString("passTime",System.currentTimeMillis().toString())
                            KeyValueStore.prefs().putBoolean("passFail",true)
                        }
                        // 清空输入并重置
                        for (dot in dotViews) {
                            dot.setImageDrawable(resources.getDrawable(R.mipmap.icon_tranlatecircle))
                        }



                    }
                }

            }

        }





    }

    /**
     * Failures leave savedPassword empty and passLoaded false; a 200 response fills both, caches
     * the code under pass in AppSettings and sets the labels for the current mode.
     */
    fun getPass() {
        if (NetworkChecker.isNetworkAvailable()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val api = LoginRepository(1).api()
                    val resp =
                        api.fetchUserInfo()
                    if (resp.code == 200) {
                        // The response data is cast to UserData; any other type throws and ends in
                        // the catch, which shows it as a message.
                        savedPassword = (resp.data as UserData).privacyPassword
                        passLoaded = true
                         AppSettings.instance().put("pass", savedPassword)
                        if(!TextUtils.isEmpty(savedPassword)){
                            if(isChecked){
                                findViewById<TextView>(R.id.tv_top).text="取消4位数字密码"
                                findViewById<ImageView>(R.id.iv_back).visibility=View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tv_forget).visibility=View.VISIBLE
                        }
                        // Set last, so in code mode this title replaces the cancel title even when
                        // isChecked is also set.
                        if(isCodeMode){
                            findViewById<TextView>(R.id.tv_top).text="输入4位数字密码"
                        }
                    }else{
                        if (ErrorHandler.handleServerError(resp.code, resp.message)) {
                            ErrorHandler.navigateToLogin(this@PasscodeActivity)
                            return@launch
                        }
                        ErrorHandler.showMessage(resp.message)

                    }
                } catch (e: Exception) {
                    ErrorHandler.showMessage(e.toString())
                }
            }
        }else{
            ErrorHandler.showMessage("网络连接失败")
        }
    }

    /**
     * showErrorAnimation()
     * ---------------------
     * 当密码错误时，让四个圆点做一次“抖动”动画。
     */
    fun showErrorAnimation() {
        // 为所有 dotViews 添加一个短促的平移动画
        for (dot in dotViews) {
            // Each dot is reset to the empty image before shaking, so the animation also clears
            // the displayed entry.
            dot.setImageDrawable(DrawableHelper.getDrawable(R.mipmap.icon_tranlatecircle))
            val shake = createShakeAnimation()
            dot.startAnimation(shake)
        }
    }

    /**
     * createShakeAnimation()
     * ----------------------
     * 创建一个简单的横向抖动动画。
     */
    fun createShakeAnimation(): Animation {
        // 平移从 0 px → 20 px，再回到 0
        val anim = TranslateAnimation(0f, 20f, 0f, 0f)
        // Two back-and-forth swings of up to 20 px per run; with repeatCount 2 the run plays three
        // times at 100 ms each, about 300 ms in total.
        anim.interpolator = CycleInterpolator(2f)  // 抖动两次
        anim.repeatCount = 2
        anim.duration = 100
        return anim
    }
}
