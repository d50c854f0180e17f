package com.ai.fly.pay

import com.ai.fly.pay.bean.PurchaseHistory

/**
 * 查询历史订阅结果
 */
interface OnQueryPurchaseHistoryListener {
    /**
     * 异步订阅查询历史结果
     */
    fun OnQueryPurchaseHistoryComplete(purchaseHistories: List<PurchaseHistory>)

    /**
     * 需要同步订阅返回信息
     */
    fun onCheckSubscribeStatus(checkResult: Boolean)
}
