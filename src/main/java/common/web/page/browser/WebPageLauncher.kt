/*
 * Opens a web page by passing url, title and type to the shared launcher.
 */
package common.web.page.browser

import android.content.Context

object WebPageLauncher {
    val instance get() = this

    fun launch(context: Context, url: String, title: String, type: Int) =
        app.web.page.launcher.WebPageLauncher.open(context, url, title, type)
}
