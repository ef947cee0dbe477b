package common.utils.core

import app.utils.common.BillStore

/**
 * The settings, as the home screen reaches them through [instance].
 */
object KeyValueStore {
    val instance get() = this

    fun put(key: String, value: Any?) = app.common.utils.KeyValueStore.getInstance().put(key, value)

    fun get(key: String, default: Any?) = app.common.utils.KeyValueStore.getInstance().get(key, default)

    /** Forgets the bills kept on the device. */
    fun clearBillItems() = BillStore.clear()
}
