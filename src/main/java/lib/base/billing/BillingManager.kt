package lib.base.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.util.RuntimeInfo

/**
 * The app's one Google Play billing client. Each request connects first when the client is not
 * ready; a failed connection or request answers its failure callback with the billing response
 * code and message.
 */
class BillingManager private constructor() : PurchasesUpdatedListener {

    companion object {
        private val instance by lazy { BillingManager() }

        @JvmStatic
        fun getInstance(): BillingManager = instance
    }

    private val purchasesListeners = CopyOnWriteArrayList<BillingPurchasesListener>()

    private val client: BillingClient = BillingClient.newBuilder(RuntimeInfo.sAppContext)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    fun addPurchasesUpdatedListener(listener: BillingPurchasesListener) {
        if (!purchasesListeners.contains(listener)) purchasesListeners.add(listener)
    }

    fun removePurchasesUpdatedListener(listener: BillingPurchasesListener) {
        purchasesListeners.remove(listener)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        purchasesListeners.forEach { it.onPurchasesUpdated(result.responseCode, purchases) }
    }

    fun querySkuDetails(
        skuList: List<String>, skuType: String,
        onSuccess: (List<SkuDetails>) -> Unit, onFail: (Int, String) -> Unit
    ) = connected(onFail) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        client.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onSuccess(list ?: emptyList())
            else onFail(result.responseCode, result.debugMessage)
        }
    }

    /**
     * Starts the Play purchase screen; its outcome reaches the purchases listeners. onFail answers
     * when the flow cannot start.
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, onFail: (Int, String) -> Unit) =
        connected(onFail) {
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            val result = client.launchBillingFlow(activity, params)
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                onFail(result.responseCode, result.debugMessage)
            }
        }

    fun queryPurchases(
        skuType: String, onSuccess: (List<Purchase>?) -> Unit, onFail: (Int, String) -> Unit
    ) = connected(onFail) {
        client.queryPurchasesAsync(skuType) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onSuccess(list)
            else onFail(result.responseCode, result.debugMessage)
        }
    }

    fun queryPurchaseHistory(
        skuType: String, onSuccess: (List<PurchaseHistoryRecord>?) -> Unit, onFail: (Int, String) -> Unit
    ) = connected(onFail) {
        client.queryPurchaseHistoryAsync(skuType) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onSuccess(list)
            else onFail(result.responseCode, result.debugMessage)
        }
    }

    fun acknowledgePurchase(
        purchaseToken: String, onSuccess: (String) -> Unit, onFail: (Int, String) -> Unit
    ) = connected(onFail) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onSuccess(result.debugMessage)
            else onFail(result.responseCode, result.debugMessage)
        }
    }

    private fun connected(onFail: (Int, String) -> Unit, request: () -> Unit) {
        if (client.isReady) {
            request()
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) request()
                else onFail(result.responseCode, result.debugMessage)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }
}
