package u315eu314eu3156u314eu315eu314eu314eu3156u3180u314e.u3180u315eu3180u314eu3156u314eu3156

import app.utils.common.BillStore

/**
 * Hands the device's bill store to the account removal.
 */
object u314eu3180u3156u3180u3156u3156u3180_2 {
    fun ㅖㅖㅞㅖㅎㅞㆀㆀ() = BillStore
}
