/*
 * Sends billTypes[index] to the update API. Only when the request succeeds for the last index does
 * it clear the cached "billTypeList" and hide loading.
 */
package com.jalbelia.msgs.account

import com.ixnotro.tyjw.BookTypeItem
import app.network.api.ApiClient
import core.storage.common.PreferenceStore

internal suspend fun HomeFragment.updateBillType(billTypes: ArrayList<BookTypeItem>, index: Int) {
    val response = try {
        // An out-of-range index throws here and is caught below like a failed request.
        ApiClient(1).createApi().updateBillType(billTypes[index])
    } catch (e: Exception) {
        // A failed request keeps the cached "billTypeList"; the last index still hides loading.
        if (index == billTypes.size - 1) hideLoading()
        return
    }
    try {
        if (index == billTypes.size - 1) {
            PreferenceStore.putString("billTypeList", "")
            hideLoading()
        }
    } catch (e: Exception) {
    }
}
