/*
 * Carries one product-details query result for a sku type, with its code, message and items.
 */
package com.ai.fly.pay.bean

data class QuerySkuDetailsResult(val skuType: String, val code: Int, val msg: String?, val skuInfoList: List<SkuInfo>?)
