package app.agreement.local

import app.storage.local.KeyValueStore

object AgreementStore {
    private const val KEY_AGREED = "agreement_status"
    /**
     * Returns false until setAgreed has written a value to the "app_config" store.
     */
    fun isAgreed(): Boolean = KeyValueStore.mmkvWithId("app_config").decodeBool(KEY_AGREED, false)
    fun setAgreed(agreed: Boolean) {
        KeyValueStore.mmkvWithId("app_config").encode(KEY_AGREED, agreed)
    }
}
