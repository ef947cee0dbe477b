package app.web.page.launcher

import android.content.Context
import android.content.Intent

/**
 * Opens a page in the app's web page screen. Type 3 pages are full addresses; other types name
 * one of the backend's agreement pages.
 */
object WebPageLauncher {
    @JvmStatic
    fun open(context: Context, url: String, title: String, type: Int) {
        context.startActivity(
            Intent(context, WebPageActivity::class.java)
                .putExtra("url", url).putExtra("title", title).putExtra("type", type)
        )
    }
}
