/*
 * Shows one web page below a title bar whose back arrow closes the screen. The launcher's extras
 * give the title, the page and its type.
 */
package app.web.page.launcher

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.common.utils.StatusBarUtils
import com.jalbelia.msgs.base.BaseActivity2
import com.xd.account.enjoycarving.R

/**
 * The app's web page screen: a title bar and the page.
 */
class WebPageActivity : BaseActivity2() {
    override fun setLayoutId() = R.layout.activity_web_page

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar by the status bar's height, since the screen draws beneath it.
        StatusBarUtils.initTop(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val page = intent.getStringExtra("url") ?: ""
        // Type 3 loads the address as given; any other type, 1 when absent, loads server_url +
        // "agreement/privacy.html" for page "privacy".
        val url = if (intent.getIntExtra("type", 1) == 3) page else getString(R.string.server_url) + "agreement/$page.html"
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }
}
