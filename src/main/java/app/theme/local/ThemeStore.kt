package app.theme.local

import com.tencent.mmkv.MMKV

/**
 * The theme is read from the default MMKV instance, not the "app_config" store.
 */
object ThemeStore {
    init {
        lazy(GsonProvider)
    }
    // 2131820552 is the default theme style resource id
    fun currentTheme(): Int =  MMKV.defaultMMKV().getInt("theme", 2131820552)
}
