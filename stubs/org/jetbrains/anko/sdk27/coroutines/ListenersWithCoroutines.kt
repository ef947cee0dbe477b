// Stand-in for Anko's coroutine listeners, which no registry serves any more: each listener
// starts its handler in a coroutine on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
private fun start(handler: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(Dispatchers.Main, block = handler)
}

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> start { handler(v) } }
}

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> start { handler(buttonView, isChecked) } }
}

fun DatePicker.onDateChanged(handler: suspend CoroutineScope.(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) -> Unit) {
    setOnDateChangedListener { view, year, monthOfYear, dayOfMonth -> start { handler(view, year, monthOfYear, dayOfMonth) } }
}
