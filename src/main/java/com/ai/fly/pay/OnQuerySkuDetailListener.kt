package com.ai.fly.pay

import com.ai.fly.pay.bean.SkuInfo

/**
 * 请求商品信息结果
 */
interface OnQuerySkuDetailListener {
    /**
     * 商品信息
     * @param skuInfos
     */
    fun onGetSkuDetail(skuInfos: List<SkuInfo>)
}
