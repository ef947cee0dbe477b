/*
 * Opens the web page screen with the url, title and type passed unchanged.
 */
package app.web.common.page

import android.content.Context
import app.web.page.launcher.WebPageLauncher

object WebPageNavigator {
    fun navigateToWebPage(context: Context, url: String, title: String, type: Int) = WebPageLauncher.open(context, url, title, type)
}
