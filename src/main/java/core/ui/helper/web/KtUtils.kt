/*
 * Starts a web page by passing url, title and type to WebPageLauncher.open.
 */
package core.ui.helper.web

import android.content.Context
import app.web.page.launcher.WebPageLauncher

object KtUtils {
    fun startWeb(context: Context, url: String, title: String, type: Int) = WebPageLauncher.open(context, url, title, type)
}
