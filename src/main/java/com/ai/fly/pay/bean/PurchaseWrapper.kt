/*
 * Carries a billing response code, an optional message and an optional list of Play Billing
 * purchases.
 */
package com.ai.fly.pay.bean

import com.android.billingclient.api.Purchase

data class PurchaseWrapper(val code: Int, val msg: String?, val purchaseList: List<Purchase>?)
