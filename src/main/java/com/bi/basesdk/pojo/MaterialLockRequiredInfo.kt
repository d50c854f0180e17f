/*
 * Holds the details that MaterialItem stores in biRequiredExt, read by Gson from the listed JSON
 * keys. All properties are publicly settable and keep their null or 0 defaults when a key is
 * absent.
 */
package com.bi.basesdk.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MaterialLockRequiredInfo : Serializable {
    @SerializedName("title")
    var title //素材标题
            : String? = null

    @SerializedName("app")
    var app: String? = null

    /**
     * Read from the share_apk key as an int; the property name does not match the JSON key.
     */
    @SerializedName("share_apk")
    var shareWidthVFlyApkFile = 0

    @SerializedName("desc")
    var desc //素材描述
            : String? = null

    @SerializedName("icon")
    var icon //素材图标
            : String? = null

    @SerializedName("img")
    var img //素材图片
            : String? = null

    @SerializedName("url")
    var url //url
            : String? = null

    @SerializedName("type")
    var type //类型
            : String? = null

    @SerializedName("ad_id")
    var adId //广告id
            : String? = null

    @SerializedName("package_name")
    var packageName //素材包名
            : String? = null
}
