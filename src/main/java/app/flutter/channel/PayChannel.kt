package app.flutter.channel

import android.util.Log
import axis.center.AxisCenter
import com.ai.fly.pay.OnPurchaseListener
import com.ai.fly.pay.OnQueryPurchaseHistoryListener
import com.ai.fly.pay.OnQuerySkuDetailListener
import com.ai.fly.pay.PayService
import com.ai.fly.pay.bean.PurchaseHistory
import com.ai.fly.pay.bean.SkuInfo
import i.a.a.flutter.FlutterHandler
import i.a.a.flutter.TeamFlutterManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Channel name: com.ai.fly/purchase. The handler lives in the companion, so it keeps no
 * per-instance state.
 */
class PayChannel : FlutterHandler {
    override fun handle(binaryMessenger: BinaryMessenger) {
        MethodChannel(
            binaryMessenger,
            "com.ai.fly/purchase"
        ).setMethodCallHandler(Companion::handleMethodCall)
    }

    companion object {
        /**
         * Used when Flutter sends an empty "productIds" list.
         */
        val defaultProductIds = listOf(
            "com.talrovex.edit.ly1",
            "com.talrovex.edit.m2",
            "com.talrovex.edit.ly2",
            "com.talrovex.edit.m3",
            "com.talrovex.edit.ly3",
        )

        /**
         * Handles product query, subscription check and purchase calls.
         */
        private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "getProductInfo" -> {
                    val arg = call.arguments as Map<String, String?>
                    // A missing "productIds" key fails this cast. The map's declared String value
                    // type is not checked at runtime, so a list passes.
                    var productIds: List<String> = arg["productIds"] as List<String>
                    if (productIds.isEmpty()) {
                        productIds = defaultProductIds
                    }

                    // query sku detail.
                    val payService = AxisCenter.getService(PayService::class.java) ?: return
                    payService.querySkuDetails(productIds, object : OnQuerySkuDetailListener {
                        override fun onGetSkuDetail(skuDetailList: List<SkuInfo>) {
                            // Only prices are sent back, in the order querySkuDetails reports
                            // them.
                            val prices = ArrayList<Any>()
                            skuDetailList.forEach { itSkuInfo ->
                                prices.add(itSkuInfo.price)
                            }

                            val activity = TeamFlutterManager.activity
                            // The reply is posted to the UI thread because the listener may run
                            // elsewhere, and Flutter channel replies must be sent on the main
                            // thread.
                            activity?.runOnUiThread {
                                try {
                                    if (prices.size == 0) {
                                        result.success(emptyList<Any>())
                                    } else {
                                        result.success(prices)
                                    }
                                } catch (e: IllegalStateException) {
                                    Log.e(TAG, "On Query sku detail error...")
                                }
                            }
                        }
                    })
                }
                "checkSubcribeStatus" -> {
                    val payService = AxisCenter.getService(PayService::class.java) ?: return
                    payService.checkSubscribeStatus(object : OnQueryPurchaseHistoryListener {
                        override fun onCheckSubscribeStatus(isPurchased: Boolean) {
                            val activity = TeamFlutterManager.activity
                            activity?.runOnUiThread {
                                try {
                                    result.success(isPurchased)
                                } catch (e: IllegalStateException) {
                                    Log.e(TAG, "On error...")
                                }

                            }
                        }

                        // Purchase records are ignored here; only onCheckSubscribeStatus answers
                        // Flutter.
                        override fun OnQueryPurchaseHistoryComplete(records: List<PurchaseHistory>) {

                        }
                    })

                }

                "purchaseProduct" -> {
                    val arg = call.arguments as Map<String, String?>
                    // A missing or null "sku" becomes an empty product id.
                    val sku = (arg["sku"] as String?) ?: ""

                    val payService =
                        AxisCenter.getService(PayService::class.java) ?: return
                    payService.launchPurchaseFlowWithProductId(
                        productId = sku,
                        listener = object : OnPurchaseListener {
                            override fun onPurchaseUpdate(isSuccess: Boolean, orderId: String) {
                                // Flutter receives "result" as a boolean and "orderId" as a
                                // string.
                                val map = mapOf("result" to isSuccess, "orderId" to orderId)
                                val activity = TeamFlutterManager.activity
                                activity?.runOnUiThread {
                                    try {
                                        result.success(map)
                                    } catch (e: IllegalStateException) {
                                        Log.e(TAG, "On purchase update error...")
                                    }

                                }
                            }
                        }
                    )
                }

                // Is purchase.
                "isPurchased" -> {
                    val payService = AxisCenter.getService(PayService::class.java)
                    // An unavailable PayService counts as not purchased. The answer is sent
                    // synchronously.
                    val shouldShowPaidPage = payService?.isPurchased() ?: false
                    Log.i(TAG, "Should show launch purchase page=$shouldShowPaidPage")
                    result.success(shouldShowPaidPage)
                }
            }
        }


        private const val TAG = "PayChannel"
    }
}
