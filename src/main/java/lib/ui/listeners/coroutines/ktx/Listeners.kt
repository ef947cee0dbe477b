package lib.ui.listeners.coroutines.ktx

import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

fun setOnClickLaunch(view: View, handler: suspend CoroutineScope.(v: View?) -> Unit) = view.onClick(handler)

fun setOnCheckedChangeLaunch(view: CompoundButton, handler: suspend CoroutineScope.(v: CompoundButton?, isChecked: Boolean) -> Unit) =
    view.onCheckedChange(handler)
