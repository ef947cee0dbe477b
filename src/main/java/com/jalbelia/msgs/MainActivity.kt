/*
 * Hosts a bottom bar of four tabs whose fragments share the container fl_container, switching
 * between them by hiding every known tab fragment and then adding the chosen one on its first
 * visit or showing it afterwards. The four nullable fragment fields and the selected flag of each
 * ll_* tab layout are the shared state: the flag makes a second click on the active tab do
 * nothing, and the fields let later transactions reuse the same instances. When launched with the
 * extra type set to 1 and a passcode enabled, it fetches the user's privacy password and opens the
 * passcode screen. When the session holds no login info, it reloads it from the server or clears
 * the signed-out session.
 */
package com.jalbelia.msgs

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.jalbelia.msgs.account.HomeFragment
import com.jalbelia.msgs.account2.PasscodeActivity
import com.jalbelia.msgs.base.BaseActivity2
import com.jalbelia.msgs.find.page.TwoTabFragment
import com.jalbelia.msgs.image.ThreeTabFragment
import com.jalbelia.msgs.notelist.NoteListFragment
import com.ixnotro.tyjw.LoginInfo
import com.ixnotro.tyjw.TaggedData
import com.ixnotro.tyjw.UserBeanEvent
import com.umeng.analytics.MobclickAgent
import com.xd.account.enjoycarving.R
import app.user.common.UserSession
import common.helper.core.isPasscodeEnabled
import common.helper.core.isTokenError
import common.helper.core.navigateToLogin
import common.helper.core.showToast
import app.network.api.ApiClient
import common.ui.core.StatusBarMode
import common.utils.core.AppPreferences
import common.utils.core.KeyValueStore
import common.utils.core.NetworkUtils
import common.utils.core.PrefsHelper
import common.utils.core.isNotBlank
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity2() {

    /**
     * Each tab fragment field stays null until its tab is first opened or the fragment manager
     * restores it; hideFragments skips the null ones, and the click handlers create and add one
     * when they find it null.
     */
    var homeFragment: HomeFragment? =null
    var fourthTabFragment: NoteListFragment? = null

    var twoTabFragment:TwoTabFragment?=null

    val handler = Handler()
    var threeTabFragment:ThreeTabFragment?=null

    /**
     * Time in milliseconds of the back press that showed the exit hint; 0 at start, so the first
     * press always counts as more than 2000 ms later.
     */
    private var lastBackPressTime: Long = 0

    override fun setLayoutId()=R.layout.activity_main

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra reads as 0, so only intents that explicitly put type 1 start the
        // passcode check below.
        val type=intent.getIntExtra("type",0)
        if(type==1){
            if(isPasscodeEnabled()){
                if(NetworkUtils.isNetworkAvailable()){

                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val api = ApiClient(1).api()
                            val response = api.getUserInfo()
                            if (response.code == 200) {
                                // 成功获取数据
                                val userData=response.data
                                // A non-blank privacy password from the server is cached under
                                // "pass" and the passcode screen is started; otherwise the cached
                                // password and the "isHand" flag are both cleared.
                                if(userData!=null && isNotBlank(userData.privacyPassword)){
                                    KeyValueStore.instance.put("pass",userData.privacyPassword)

                                    val intent = Intent(this@MainActivity, PasscodeActivity::class.java)
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtra("isCode", true)
                                    // The stored "isHand" value defaults to false when absent and
                                    // is forwarded as an extra together with isCode and formMain.
                                    val isHand = KeyValueStore.instance.get("isHand", false) as Boolean
                                    intent.putExtra("isHand", isHand)
                                    intent.putExtra("formMain",1)
                                    this@MainActivity.startActivity(intent)

                                }else{
                                    KeyValueStore.instance.put("pass","")
                                    KeyValueStore.instance.put("isHand",false)
                                }
                            } else {
                                // A non-200 code is either treated as an expired login, which goes
                                // to the login screen, or its server message is shown as a toast.
                                if(isTokenError(response.code,response.message)){
                                    navigateToLogin(this@MainActivity)
                                }else{
                                    // 处理其他错误的code
                                    showToast(response.message)
                                }
                            }

                        }catch (e:Exception){

                            // Any failure in the request or in handling its result ends here, and
                            // the exception text is shown as a toast.
                            showToast(e.toString())
                        }

                    }
                }else{
                    // 无网络时的处理
                    showToast("网络连接失败")

                }
            }
        }


    }

    @SuppressLint("MissingSuperCall")
    override fun initView(savedInstanceState: Bundle?) {
        if(NetworkUtils.isNetworkAvailable()){

            // The user is fetched only when the network is available and the session has no login
            // info yet; with no network, only a toast is shown.
            if(UserSession.getInstance().loginInfo==null){
                getUserBean()
            }
        }else{
            showToast("网络连接失败")
        }


            var start =System.currentTimeMillis()
            // After a recreation the fragment manager brings back the tab fragments; they are
            // taken up again instead of being added a second time.
            for (fragment in supportFragmentManager.fragments) {
                // Fragments of any other type in the manager are left untouched and are not
                // tracked by the tab fields.
                when (fragment) {
                    is HomeFragment -> homeFragment = fragment
                    is TwoTabFragment -> twoTabFragment = fragment
                    is ThreeTabFragment -> threeTabFragment = fragment
                    is NoteListFragment -> fourthTabFragment = fragment
                }
            }
            // From here on homeFragment is never null, which showDefaultTab relies on when it uses
            // homeFragment!!.
            if(homeFragment==null){
                homeFragment= HomeFragment()
            }


            showDefaultTab()

            // Each of the four tab layouts routes its click to its own handler; all four handlers
            // follow the same hide, reset, show and commit sequence.
            findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
                onTabOneClicked(it)
            }

            findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
                onTabTwoClicked(it)
            }


            findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
                onTabThreeClicked(it)
            }

            findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
                onTabFourClicked(it)
            }


        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results reach the home fragment only while it is visible and only with result code 101;
        // every other result is dropped, and any exception while forwarding is caught and ignored.
        try {
            // 获取当前 HomeFragment 实例
            val homeFragment = homeFragment

            // 仅在首页且处于可见状态时处理回调
            homeFragment?.let { fragment ->
                if (!fragment.isHidden && resultCode == 101) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }

        } catch (e: Exception) {
        }
    }



    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: lastBackPressTime is 0 and a press comes at 10000, so 10000 > 2000 shows the
        // hint and stores 10000; a press at 11500 gives 1500, which is not above 2000, so the
        // activity finishes; a press at 12500 instead gives 2500 and only shows the hint again.
        if (currentTime - lastBackPressTime > 2000) { // 2秒内按两次退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Tab one handler: does nothing if its tab is already selected; otherwise one transaction
     * hides all the tabs, the bar visuals are reset, the status bar mode is set, the home fragment
     * is added or shown, and then the tab is marked selected before the commit.
     */
    @SuppressLint("ResourceAsColor")
    private fun onTabOneClicked(view: View) {
        if(findViewById<LinearLayout>(R.id.ll_one).isSelected){
            return
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideFragments(transaction)
        // 重置所有标签的状态
        resetTabSelection()

        // The analytics event is sent only when switching to the home tab, not on the default tab
        // shown at startup.
        MobclickAgent.onEvent(this@MainActivity,"home")

        // Tabs one and four turn light mode off, and tabs two and three turn it on; apply() must
        // follow setLightMode for the change to take effect.
        StatusBarMode.getInstance(this@MainActivity).apply {
            setLightMode(false)
            apply()
        }

        // The first visit adds a new instance to the container; later visits only show it again,
        // so the fragment keeps its state between switches.
        if (homeFragment == null) {
            homeFragment = HomeFragment()
            transaction.add(R.id.fl_container, homeFragment!!)
        } else {
            transaction.show(homeFragment!!)
        }


        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.selected_text_color))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_home_select)
        // Setting selected here is what makes the early return at the top skip repeated clicks
        // until another tab is picked.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

        transaction.commit()
    }


    /**
     * Tab two handler: same sequence as tab one, with the status bar in light mode and the
     * TwoTabFragment instance.
     */
    @SuppressLint("ResourceAsColor")
    private fun onTabTwoClicked(view: View) {
        if(findViewById<LinearLayout>(R.id.ll_two).isSelected){
            return
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideFragments(transaction)
        // 重置所有标签的状态
        resetTabSelection()

        StatusBarMode.getInstance(this@MainActivity).apply {
            setLightMode(true)
            apply()
        }

        if (twoTabFragment == null) {
            twoTabFragment=TwoTabFragment()
            transaction.add(R.id.fl_container, twoTabFragment!!)
        } else {
            transaction.show(twoTabFragment!!)
        }


        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.selected_text_color))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ic_find_select)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(true)

        transaction.commit()
    }


    /**
     * Tab three handler: same sequence, with light mode on and the ThreeTabFragment instance.
     */
    @SuppressLint("ResourceAsColor")
    private fun onTabThreeClicked(view: View) {

       if(findViewById<LinearLayout>(R.id.ll_three).isSelected){

           return
       }

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideFragments(transaction)
        // 重置所有标签的状态
        resetTabSelection()

        StatusBarMode.getInstance(this@MainActivity).apply {
            setLightMode(true)
            apply()
        }

        if (threeTabFragment == null) {
            threeTabFragment = ThreeTabFragment()
            transaction.add(R.id.fl_container, threeTabFragment!!)
        } else {
            transaction.show(threeTabFragment!!)
        }


        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.selected_text_color))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_me_select)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(true)

        transaction.commit()
    }

    /**
     * Tab four handler: same sequence, with light mode off and the NoteListFragment instance.
     */
    @SuppressLint("ResourceAsColor")
    private fun onTabFourClicked(view: View) {

        if(findViewById<LinearLayout>(R.id.ll_four).isSelected){
            return
        }

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideFragments(transaction)
        // 重置所有标签的状态
        resetTabSelection()

        StatusBarMode.getInstance(this@MainActivity).apply {
            setLightMode(false)
            apply()
        }

        if (fourthTabFragment == null) {
            fourthTabFragment = NoteListFragment()
            transaction.add(R.id.fl_container, fourthTabFragment!!)
        } else {
            transaction.show(fourthTabFragment!!)
        }


        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.selected_text_color))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.ic_more_s)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(true)

        transaction.commit()
    }



    /**
     * Clears the selected flag, text color and icon of all four tabs; each caller then reapplies
     * the selected look to just one tab, so it must run before that step.
     */
    private fun resetTabSelection() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.unselected_text_color_home))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.unselected_text_color_home))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.unselected_text_color_home))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.unselected_text_color_home))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_home_un_select)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ic_find_un_select)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_me_un_select)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.ic_more_un)
    }

    /**
     * Needs homeFragment to be non-null, which initView ensures before calling it, and it marks
     * tab one as selected without going through resetTabSelection.
     */
    @SuppressLint("ResourceAsColor")
    private fun showDefaultTab() {

        StatusBarMode.getInstance(this@MainActivity).apply {
            setLightMode(false)
            apply()
        }

        // At startup only the home fragment is added; after a recreation the restored tabs are
        // hidden and the restored home fragment is shown again.
        val transaction = supportFragmentManager.beginTransaction()
        // isAdded separates a restored fragment, which is already in the container, from the fresh
        // instance created in initView, which must be added once.
        if (homeFragment!!.isAdded) {
            hideFragments(transaction)
            transaction.show(homeFragment!!)
        } else {
            transaction.add(R.id.fl_container, homeFragment!!)
        }
        transaction.commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.selected_text_color))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.ic_home_select)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

    }

    /**
     * Hiding keeps each fragment added to the container with its view, so a later show() restores
     * the tab as it was left.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (threeTabFragment != null) {
            transaction.hide(threeTabFragment!!)
        }
        if (twoTabFragment != null) {
            transaction.hide(twoTabFragment!!)
        }
        if (fourthTabFragment != null) {
            transaction.hide(fourthTabFragment!!)
        }
    }


    /**
     * Sends the stored token as a "token" header, returns without a request when no token is
     * stored, and updates or clears the session from the reply.
     */
    private fun getUserBean() {

        val heaer = linkedMapOf<String, Any>()
        val token: String = AppPreferences.getInstance().getString("token", "")
        if (token.isNotEmpty()) {
            heaer["token"] = token
        }
        // Signed out there is no user to fetch: the server would refuse, and the refusal would clear
        // the bills the signed-out user keeps on the device.
        if (token.isEmpty()) return

        CoroutineScope(Dispatchers.IO).launch {
            @Suppress("DEPRECATION")
            try {
                // 创建 ApiService 实例
                var api = ApiClient(1).api()

                // 发起网络请求
                val response = api.getUserBean(heaer)
                if (response.code == 200) {

                    val loginInfo: LoginInfo? = response.data
                    if(loginInfo!=null){

                        // The token returned with the login info replaces the stored one before
                        // the session is updated.
                        AppPreferences.getInstance().put("token",loginInfo.token)

                        // 存储当前登录用户信息
                        UserSession.getInstance().loginInfo=loginInfo

                        // Posted after loginInfo is stored, so subscribers to UserBeanEvent(2) can
                        // read the new value from UserSession.
                        EventBus.getDefault().post(UserBeanEvent(2))
                    }


                } else {

                    // The session is cleared only for code 501 with this exact message; any other
                    // failure code or message leaves the token and session as they are.
                    if(response.code==501){
                        var log: String? =response.message
                        if(!log.isNullOrEmpty()){
                            if(log.equals("请先登录")) {
                                AppPreferences.getInstance().put("token","")

                                UserSession.getInstance().loginInfo = null

                                EventBus.getDefault().post(TaggedData(-1))

                                // Besides the token and login info, the stored bill items and
                                // phone are cleared, and TaggedData(-1) is posted before the
                                // toast.
                                KeyValueStore.instance.clearBillItems()
                                PrefsHelper.put("phone","")


                                showToast("登录失效，请重新登录")

                                // Posted after loginInfo is set to null, so subscribers reading
                                // UserSession see the signed-out state.
                                EventBus.getDefault().post(UserBeanEvent(2))

                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // 处理异常

                showToast(ex.toString())
            }
        }


    }

}
