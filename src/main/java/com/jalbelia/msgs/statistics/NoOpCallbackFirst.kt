/*
 * Shared empty callback, visible only inside this module, for callers that need a do-nothing
 * function.
 */
package com.jalbelia.msgs.statistics

internal val noOpCallback: () -> Unit = {}
