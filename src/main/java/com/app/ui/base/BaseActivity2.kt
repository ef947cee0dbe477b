/*
 * Lets this package reach the shared BaseActivity2 by its plain name.
 */
package com.app.ui.base

typealias BaseActivity2 = com.jalbelia.msgs.base.BaseActivity2
