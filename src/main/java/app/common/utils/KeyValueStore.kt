/*
 * Keeps values in the private "app_store" preferences file. put chooses the editor call from the
 * value's runtime type, and get reverses the "obj:" encoding that put applies to other
 * Serializable values. Each companion accessor wraps the same file in a new instance, so instances
 * share state only through that file. Writes use apply, so a read that follows sees the new value
 * at once, while the disk write finishes later.
 */
package app.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.core.app.AppSetup
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The app's settings and small data on the device: strings, flags and numbers as they are,
 * other serializable values (lists) as Base64 text.
 */
class KeyValueStore private constructor(private val prefs: SharedPreferences) {

    /**
     * The branches are checked in order, so a String is stored as plain text even though it is
     * Serializable. A Double matches none of the typed branches, so it is stored as "obj:" plus
     * Base64. A value that is not Serializable throws IllegalArgumentException before apply runs,
     * so nothing is written.
     */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // This is the path remove takes.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Serializable -> editor.putString(key, OBJECT + encode(value))
            else -> throw IllegalArgumentException("cannot store ${value.javaClass}")
        }
        editor.apply()
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /**
     * A key that is missing or was removed returns default. A string with the prefix is decoded
     * after the four prefix characters are cut off.
     */
    fun get(key: String, default: Any? = null): Any? {
        val value = prefs.all[key] ?: return default
        return if (value is String && value.startsWith(OBJECT)) decode(value.substring(OBJECT.length)) else value
    }

    /**
     * A value of another type, such as a stored Int, also yields default.
     */
    fun getString(key: String, default: String = ""): String = get(key, default) as? String ?: default

    fun getValue(key: String, default: Any?): Any? = get(key, default)

    fun getBoolean(key: String, default: Boolean = false): Boolean = get(key, default) as? Boolean ?: default

    /** A stored list, or a new empty one. */
    fun getList(key: String): ArrayList<*> = get(key) as? ArrayList<*> ?: ArrayList<Any>()

    fun remove(key: String) = put(key, null)

    /**
     * NO_WRAP keeps the Base64 text on one line, with no newlines stored in the preference.
     */
    private fun encode(value: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Reads back exactly one object written by encode; text that is not valid Base64 or serialized
     * data throws.
     */
    private fun decode(text: String): Any? =
        ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }

    companion object {
        /**
         * Marks a string as encoded, not as text the caller stored directly.
         */
        private const val OBJECT = "obj:"

        /**
         * The framework caches SharedPreferences by name, so every new wrapper reads the same
         * data.
         */
        @JvmStatic
        fun getInstance() = KeyValueStore(AppSetup.context.getSharedPreferences("app_store", Context.MODE_PRIVATE))

        /**
         * This accessor and the ones below all return getInstance().
         */
        @JvmStatic
        fun instance() = getInstance()

        @JvmStatic
        fun prefs() = getInstance()

        @JvmStatic
        fun get() = getInstance()

        @JvmStatic
        fun getSp() = getInstance()

        @JvmStatic
        fun getPrefs() = getInstance()
    }
}
