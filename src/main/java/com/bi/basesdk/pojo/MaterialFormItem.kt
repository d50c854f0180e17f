package com.bi.basesdk.pojo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 封装了模板的表单想列表，如title，favorite
 * id: 此表单项的id
 * label:此表单标题
 * type:此表单选项是属于哪种类型（input,img,file,video）
 * position:此表单项的位置
 * length:此表单填写的最大限制
 * printhit:预填写提示
 * tilt:是否旋转
 * templateimg:素材预览图
 * ratio:素材比例
 * page:此表单项在第几页显示
 * chose: 选择项内容，仅当type为select时才有值
 */
@Keep
class MaterialFormItem : Serializable {
    /**
     * No SerializedName here, so JSON keys must match property names exactly, including the
     * spellings printhit and chose.
     */
    var id //此表单项的id
            : String? = null
    var label //此表单标题
            : String? = null
    var type //此表单选项是属于哪种类型（input,img,file,video）
            : String? = null
    var position //此表单项的位置
            : String? = null
    /**
     * length, tilt and page stay 0 when their keys are absent.
     */
    var length //此表单填写的最大限制
            = 0
    var printhit //预填写提示
            : String? = null
    var tilt //是否旋转
            = 0
    var templateimg //素材预览图
            : String? = null
    var ratio //素材比例
            : String? = null
    var page //此表单项在第几页显示
            = 0
    var color: String? = null
    var bgcolor: String? = null
    var chose: List<SelectChose>? = null
}
