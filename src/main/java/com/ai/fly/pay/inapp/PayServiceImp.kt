package com.ai.fly.pay.inapp

import android.content.Context
import android.util.Log
import com.ai.fly.pay.OnPurchaseListener
import com.ai.fly.pay.OnQueryPurchaseHistoryListener
import com.ai.fly.pay.OnQuerySkuDetailListener
import com.ai.fly.pay.PayService
import com.ai.fly.pay.R
import com.ai.fly.pay.bean.PurchaseHistory
import com.ai.fly.pay.bean.SkuInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import i.a.a.flutter.TeamFlutterManager
import lib.base.billing.BillingManager
import lib.base.billing.BillingPurchasesListener
import app.platform.base.report.statistics.StatisticsTracker
import lib.base.log.Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

@ServiceRegister(serviceInterface = PayService::class)
class PayServiceImp : PayService, BillingPurchasesListener {

    companion object {
        const val TAG = "PayService"

        // Subscription SKUs returned by the last successful query
        @JvmStatic
        val skuInfoList = mutableListOf<SkuInfo>()

        const val DEFAULT_SP = "default"
        const val KEY_IS_PURCHASED = "isPurchased"
    }

    lateinit var onPurchaseListener: OnPurchaseListener

    override fun querySkuDetails(skuIdList: List<String>, listener: OnQuerySkuDetailListener) {
        BillingManager.getInstance().querySkuDetails(skuIdList, BillingClient.SkuType.SUBS, { skuDetailList ->
            Log.d(TAG, "Query sku details param=$skuIdList result=${skuDetailList.size}")

            val list = mutableListOf<SkuInfo>()
            skuDetailList.forEach {
                list.add(Gson().fromJson(it.originalJson, SkuInfo::class.java))
            }
            skuInfoList.clear()
            skuInfoList += list
            listener.onGetSkuDetail(list)
        }, { code, msg ->
            Log.i(TAG, "Failed to get sku list. $msg($code)")
            listener.onGetSkuDetail(listOf())
        })
    }

    override fun launchPurchaseFlowWithProductId(productId: String, listener: OnPurchaseListener) {
        for (info in skuInfoList) {
            if (info.productId == productId) {
                val skuDetail = Gson().toJson(info)
                launchPurchaseFlow(skuDetail, listener)
                return
            }
        }
        querySkuDetails(listOf(productId), object : OnQuerySkuDetailListener {
            override fun onGetSkuDetail(skuDetailList: List<SkuInfo>) {
                if (skuDetailList.isEmpty()) {
                    listener.onPurchaseUpdate(false, "")
                    return
                }
                skuInfoList.clear()
                skuInfoList.addAll(skuDetailList)
                launchPurchaseFlow(Gson().toJson(skuDetailList[0]), listener)
            }
        })
    }

    override fun launchPurchaseFlow(skuInfo: String, listener: OnPurchaseListener) {
        val skuDetails = SkuDetails(skuInfo)
        this@PayServiceImp.onPurchaseListener = listener
        BillingManager.getInstance().addPurchasesUpdatedListener(this@PayServiceImp)
        BillingManager.getInstance().launchBillingFlow(TeamFlutterManager.activity!!, skuDetails) { code, msg ->
            Log.d(TAG, "launch purchase flow error...code=$code, msg=$msg")
            listener.onPurchaseUpdate(false, "")
        }
    }

    override fun onPurchasesUpdated(i: Int, purchases: List<Purchase>?) {
        BillingManager.getInstance().removePurchasesUpdatedListener(this@PayServiceImp)
        Log.d(TAG, "purchase update listener, code=$i, purchases=$purchases")
        val visiable = i == BillingClient.BillingResponseCode.OK &&
                purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } == true
        ackCurrentPurchase(purchases)
        savePurchasedStatus(visiable)
        onPurchaseListener?.onPurchaseUpdate(visiable, purchases?.firstOrNull()?.orderId ?: "")
    }

    override fun querySubscribePurchaseHistory(listener: OnQueryPurchaseHistoryListener) {
        BillingManager.getInstance().queryPurchaseHistory(BillingClient.SkuType.SUBS, { purchaseList ->
            Log.d(TAG, "Query purchase history result=${purchaseList?.size}")
            val historyList = mutableListOf<PurchaseHistory>()
            purchaseList?.forEach {
                val history = Gson().fromJson(it.originalJson, PurchaseHistory::class.java)
                historyList.add(history)
            }
            try {
                listener.OnQueryPurchaseHistoryComplete(historyList)
            } catch (e: Exception) {
                Log.e(TAG, "error", e)
            }
        }, { code, msg ->
            Log.d(TAG, "Query history error.. code=$code, msg=$msg")
            listener.OnQueryPurchaseHistoryComplete(listOf())
        })
    }

    override fun checkSubscribeStatus(listener: OnQueryPurchaseHistoryListener) {
        BillingManager.getInstance().queryPurchases(BillingClient.SkuType.SUBS, { purchases ->
            val purchased = purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (purchased == null || purchased.isEmpty()) {
                Log.d(TAG, "purchases is null")
                savePurchasedStatus(false)
                listener.onCheckSubscribeStatus(false)
                return@queryPurchases
            }
            Log.i(TAG, "check purchase is not null...length=${purchased.size}")
            purchased.forEach {
                Log.i(TAG, "application product=${it.skus}, time=${it.purchaseTime}")
                if (!it.isAcknowledged) {
                    BillingManager.getInstance().acknowledgePurchase(it.purchaseToken, { _ ->
                        StatisticsTracker.getInstance().reportEvent("BillingSetupAcknowledge", "Success")
                        Log.d(TAG, "acknowledgePurchase success...")
                    }, { dC, msg ->
                        StatisticsTracker.getInstance().reportEvent("BillingSetupAcknowledge", "Failed($dC),${it.skus}")
                        Log.d(TAG, "acknowledgePurchase fail... code=$dC, msg=$msg")
                    })
                }
            }
            savePurchasedStatus(true)
            listener.onCheckSubscribeStatus(true)

        }, { code, msg ->
            Log.w(TAG, "Query purchase fail. code=$code, msg=$msg")
            listener.onCheckSubscribeStatus(false)
        })
    }

    override fun getGoogleBillingCodeDesc(code: Int): String {
        val context: Context = RuntimeInfo.b()
        return when (code) {
            -1 -> {
                context.getString(R.string.pay_gb_service_disconnected)
            }
            0 -> {
                context.getString(R.string.pay_gb_ok)
            }
            1 -> {
                context.getString(R.string.pay_gb_user_canceled)
            }
            2 -> {
                context.getString(R.string.pay_gb_service_unavailable)
            }
            3 -> {
                context.getString(R.string.pay_gb_billing_unavailable)
            }
            4 -> {
                context.getString(R.string.pay_gb_item_unavailable)
            }
            5 -> {
                context.getString(R.string.pay_gb_developer_error)
            }
            6 -> {
                context.getString(R.string.pay_gb_error)
            }
            7 -> {
                context.getString(R.string.pay_gb_item_already_owned)
            }
            8 -> {
                context.getString(R.string.pay_gb_item_not_owned)
            }
            -2 -> {
                context.getString(R.string.pay_gb_feature_not_supported)
            }
            -3 -> {
                context.getString(R.string.pay_gb_service_timeout)
            }
            else -> {
                context.getString(R.string.pay_gb_known_error)
            }
        }
    }

    fun ackCurrentPurchase(purchases: List<Purchase>?) {
        try {
            if (purchases == null || purchases.isEmpty()) return
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    BillingManager.getInstance().acknowledgePurchase(purchase.purchaseToken, { msg ->
                        Logger.info(TAG, "acknowledge purchase success on result. $msg")
                    }) { dC, msg ->
                        Logger.error(TAG, "acknowledge purchase failed on result. $msg($dC)")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "ack error..", e)
        }
    }

    override fun isPurchased(): Boolean {
        return try {
            val context = TeamFlutterManager.activity
            val sp = context?.getSharedPreferences(DEFAULT_SP, Context.MODE_PRIVATE)
            sp?.getBoolean(KEY_IS_PURCHASED, false) ?: false
        } catch (e: Exception) {
            Log.e(TAG, "Get purchased fail...", e)
            false
        }
    }

    fun savePurchasedStatus(isPurchase: Boolean) {
        try {
            val context = TeamFlutterManager.activity
            val sp = context?.getSharedPreferences(DEFAULT_SP, Context.MODE_PRIVATE)
            sp?.edit()?.putBoolean(KEY_IS_PURCHASED, isPurchase)?.commit()
        } catch (e: Exception) {
            Log.e(TAG, "Save purchased fail...", e)
        }
    }
}
