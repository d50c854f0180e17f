/*
 * Holds one product offer that Gson fills from JSON. Each price is kept as a display string and as
 * a Long amount, alongside subscription, trial, introductory-price, icon and token fields.
 */
package com.ai.fly.pay.bean

import com.google.gson.annotations.SerializedName

/**
 * Four properties take their JSON keys from SerializedName, and the rest map by their own names.
 * Only subscriptionExpire and freeTrialExpire are var, so these two can be set after parsing.
 */
data class SkuInfo(
        val productId: String,
        val type: String,
        val price: String,
        @SerializedName("price_amount_micros")
        val priceAountMicros: Long,
        @SerializedName("price_currency_code")
        val priceCurrencyCode: String,
        @SerializedName("original_price")
        val originalPrice: String,
        @SerializedName("original_price_micros")
        val originalPriceMicros: Long,
        val title: String,
        val description: String,
        val subscriptionPeriod: String,
        var subscriptionExpire: Long,
        val freeTrialPeriod: String,
        var freeTrialExpire: Long,
        val introductoryPrice: String,
        val introductoryPriceAmountMicros: Long,
        val introductoryPricePeriod: String,
        val introductoryPriceCycles: String,
        val iconUrl: String,
        val skuDetailsToken: String,
        val rewardToken: String,
)
