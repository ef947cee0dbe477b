// Stand-in for MMKV, whose native library cannot load on the JVM: the same calls, kept in
// SharedPreferences, one file per MMKV id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.core.app.AppSetup

class MMKV private constructor(private val prefs: SharedPreferences) {

    fun decodeBool(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun encode(key: String, value: Boolean): Boolean {
        prefs.edit().putBoolean(key, value).apply()
        return true
    }

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    companion object {
        @JvmStatic
        fun defaultMMKV() = mmkvWithId("mmkv.default")

        @JvmStatic
        fun mmkvWithId(id: String) = MMKV(AppSetup.context.getSharedPreferences(id, Context.MODE_PRIVATE))
    }
}
