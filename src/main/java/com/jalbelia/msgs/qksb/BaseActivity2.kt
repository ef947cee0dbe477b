/*
 * Lets this package name the shared base activity; the alias is the same class.
 */
package com.jalbelia.msgs.qksb

typealias BaseActivity2 = com.jalbelia.msgs.base.BaseActivity2
