/*
 * Pairs a Gson-mapped type string with a biId and declares constants next to them: ad codes, type
 * strings and a bi_id value; none is used inside this class.
 */
package com.bi.basesdk.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ToastItem : Serializable {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("bi_id")
    var biId: String? = null

    companion object {
        const val VUNGLE_REWARD_AD=50
        const val TT_REWARD_AD=40
        const val TT_FULL_SCREEN_AD=41
        const val TYPE_EXTERNAL_AD="external_ad"
        const val GIFT_BAG_BI_ID="MEMBER"
        const val TYPE_GOODS="goods"
    }
}
