package lib.base.billing

import com.android.billingclient.api.Purchase

/**
 * Receives the outcome of a billing flow: the billing response code and the purchases it updated.
 */
interface BillingPurchasesListener {
    fun onPurchasesUpdated(i: Int, purchases: List<Purchase>?)
}
