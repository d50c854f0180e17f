package com.ai.fly.pay

/**
 * 购买结果
 */
interface OnPurchaseListener {
    /**
     * 订阅结果返回
     * @param result
     */
    fun onPurchaseUpdate(result: Boolean, msg: String)
}
