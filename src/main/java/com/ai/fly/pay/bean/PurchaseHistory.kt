package com.ai.fly.pay.bean

/**
 * 历史订阅信息
 * @param productId 商品id
 * @param purchaseToken 购买凭证
 * @param quantity 购买数量
 * @param purchaseTime 购买时间
 * @param developerPayload 开发者信息
 */
data class PurchaseHistory(
    val productId: String, val purchaseToken: String, val quantity: Int,
    val purchaseTime: Long, val developerPayload: String?
)
