package com.jalbelia.msgs

import org.junit.Test
import org.robolectric.Robolectric
import testsupport.AppTest

/**
 * The README's start command: opens the launcher activity and the main screen that it starts, with
 * the backend stand-in up, and prints what the screen shows. Not part of the test run (run it with
 * -Dtest=StartApp).
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch()).setup().get()
        waitFor { true }
        println("=== ${activity.title}: ${activity.javaClass.simpleName}")
        texts(activity).filter { it.isNotBlank() }.forEach { println(it) }
    }
}
