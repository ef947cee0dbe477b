/*
 * Static calls that each build a fresh KeyValueStore. Every writer here goes through put, and both
 * readers return only String values.
 */
package app.common.utils

/**
 * Settings read and written by key, without an instance.
 */
object SpUtils {
    @JvmStatic
    fun put(key: String, value: Any?) = KeyValueStore.getInstance().put(key, value)

    @JvmStatic
    fun putString(key: String, value: String?) = put(key, value)

    @JvmStatic
    fun save(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun saveFlag(key: String, value: Boolean) = put(key, value)

    @JvmStatic
    fun saveValue(key: String, value: Any?) = put(key, value)

    /**
     * A stored non-string, such as a Boolean or a list, reads as null here.
     */
    @JvmStatic
    fun get(key: String): String? = KeyValueStore.getInstance().get(key) as? String

    @JvmStatic
    fun getCache(key: String): String? = get(key)
}
