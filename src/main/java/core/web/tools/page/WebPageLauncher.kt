/*
 * Makes the shared web page launcher available here as WebPageLauncher.
 */
package core.web.tools.page

typealias WebPageLauncher = app.web.page.launcher.WebPageLauncher
