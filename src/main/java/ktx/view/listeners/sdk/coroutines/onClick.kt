package ktx.view.listeners.sdk.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.sdk27.coroutines.onClick as onClickInCoroutine

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) = onClickInCoroutine(handler)
