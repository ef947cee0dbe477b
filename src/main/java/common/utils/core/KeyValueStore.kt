package common.utils.core

import app.user.common.UserSession

/**
 * The settings, as the home screen reaches them through [instance].
 */
object KeyValueStore {
    val instance get() = this

    fun put(key: String, value: Any?) = app.common.utils.KeyValueStore.getInstance().put(key, value)

    fun get(key: String, default: Any?) = app.common.utils.KeyValueStore.getInstance().get(key, default)

    /** Forgets the signed-in user's details, as the other session ends do; the device's bills stay. */
    fun clearBillItems() = UserSession.getInstance().clear()
}
