/*
 * Holds the ext_setting value that Gson reads from test_material as an int.
 */
package com.bi.basesdk.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MaterialExtSetting : Serializable {
    // 是否素材
    @SerializedName("test_material")
    var testMaterial = 0
}
