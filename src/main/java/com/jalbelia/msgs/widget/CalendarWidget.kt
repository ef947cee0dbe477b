/*
 * Lets this package name the month calendar view; the alias is the same class.
 */
package com.jalbelia.msgs.widget

typealias CalendarWidget = com.jalbelia.msgs.wycm.CalendarWidget
