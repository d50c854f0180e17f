/*
 * Carries goods data that Gson reads from the keys named in @SerializedName. Every property except
 * moreInfo has a private setter. Outside code can only read those properties, while Gson still
 * fills their backing fields by reflection.
 */
package com.bi.basesdk.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsExt : Serializable {
    //商品id
    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("button_texts")
    var buttonText //按钮文案
        : String? = null
        private set

    @SerializedName("more_info")
    var moreInfo //更多信息
        : List<MoreInfo>? = null
    @SerializedName("price")
    var price //价格
        : Long = 0
        private set
    @SerializedName("sku")
    var sku //sku
        : String? = null
        private set
    @SerializedName("type")
    var type //类型
        = 0
        private set
}
