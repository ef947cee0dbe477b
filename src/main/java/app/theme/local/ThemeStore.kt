/*
 * Reads the saved theme style id from the default MMKV store, falling back to AppTheme.
 */
package app.theme.local

import com.tencent.mmkv.MMKV
import com.xd.account.enjoycarving.R

object ThemeStore {
    init {
        lazy(GsonProvider)
    }
    fun currentTheme(): Int =  MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
}
