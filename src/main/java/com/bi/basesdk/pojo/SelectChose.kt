/*
 * Carries one selectable choice made of a value, an image, a text and a length, all mapped by
 * Gson; Keep stops shrinking tools from renaming or removing it.
 */
package com.bi.basesdk.pojo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SelectChose : Serializable {
    @SerializedName("value")
    var value: String? = null

    @SerializedName("img")
    var img: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("length")
    var length: Int = 0

}
