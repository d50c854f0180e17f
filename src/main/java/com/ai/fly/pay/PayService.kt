/*
 * Declares the billing contract: subscription status, launching purchases, querying product
 * details and purchase history, and turning billing response codes into text. Results come back
 * through listener callbacks.
 */
package com.ai.fly.pay

import androidx.annotation.Keep

@Keep
interface PayService {

    /**
     * 是否订阅过
     */
    fun isPurchased():Boolean

    /**
     * 拉起订阅
     *  productId 商品号，这里替换成后台那边配置的商品号
     */
    fun launchPurchaseFlowWithProductId(productId: String, listener: OnPurchaseListener)

    /**
     * Takes a sku string, where launchPurchaseFlowWithProductId takes a product id.
     */
    fun launchPurchaseFlow(sku: String, listener: OnPurchaseListener)

    /**
     * 查询商品信息
     */
    fun querySkuDetails(skuList: List<String>, listener: OnQuerySkuDetailListener)

    /**
     * 同步 订阅查询历史记录接口
     * 本接口用于各模块相关业务判断是否订阅过
     */
    fun checkSubscribeStatus(listener: OnQueryPurchaseHistoryListener)

    /**
     * 异步 订阅查询历史记录接口
     * 本接口用于各模块相关数据拉取订阅历史记录信息
     */
    fun querySubscribePurchaseHistory(listener: OnQueryPurchaseHistoryListener)

    /**
     * 出错状态码解析，转化成文字描述体
     */
    fun getGoogleBillingCodeDesc(responseCode: Int): String
}
