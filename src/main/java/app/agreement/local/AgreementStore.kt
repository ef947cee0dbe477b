/*
 * Reads and writes the user's agreement flag in the app_config MMKV store.
 */
package app.agreement.local

import com.tencent.mmkv.MMKV

object AgreementStore {
    private const val KEY_AGREED = "agreement_status"
    /**
     * An unset flag reads as false.
     */
    fun isAgreed(): Boolean = MMKV.mmkvWithId("app_config").decodeBool(KEY_AGREED, false)
    fun setAgreed(agreed: Boolean) {
        MMKV.mmkvWithId("app_config").encode(KEY_AGREED, agreed)
    }
}
