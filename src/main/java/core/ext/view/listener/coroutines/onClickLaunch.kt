package core.ext.view.listener.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.sdk27.coroutines.onClick

fun View.onClickLaunch(handler: suspend CoroutineScope.(v: View?) -> Unit) = onClick(handler)
