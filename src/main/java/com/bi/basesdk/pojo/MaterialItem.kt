/*
 * Holds one material entry parsed from JSON through the Gson @SerializedName keys and exposes it
 * as an IDisplayItem. The overrides return fields directly or fixed icon values. It also derives a
 * local cache path from the video source, splits the preview image list, and turns the subscript
 * string and source code into values that fall back to defaults.
 */
package com.bi.basesdk.pojo

import android.text.TextUtils
import com.frame.adapter.item.IDisplayItem
import com.google.gson.annotations.SerializedName
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.MD5
import java.io.File
import java.io.Serializable

class MaterialItem : Serializable, IDisplayItem {
    var selected = false

    /**
     * Defaults to MULTI_ITEM_TYPE_MATERIAL (1). MULTI_ITEM_TYPE_GP_AD (2) is the other value
     * defined in the companion.
     */
    var multiItemType = MULTI_ITEM_TYPE_MATERIAL

    //任务id。 说明每次请求服务器都会有可能变化
    @SerializedName("uid")
    var uid: String? = null

    @SerializedName("id")
    var id = 0

    //bi模版id。 请求报名时的参数
    @SerializedName("bi_id")
    var biId: String? = null

    //bi原模版名称
    @SerializedName("bi_name")
    var biName: String? = null

    //bi缺省时用到的提交名称
    @SerializedName("bi_submit_name")
    var biSubmitName: String? = null

    //cate_type 主要用于tab标签的放置
    @SerializedName("bi_cate_type")
    var biCateType: String? = null

    /**
     * bi无水印素材字体
     */
    @SerializedName("bi_video_libraryFont")
    var biVideoLibraryFont: String? = null

    /**
     * bi无水印素材自身携带资源
     */
    @SerializedName("bi_video_resource")
    var biVideoResource: String? = null

    //原模版图片。BI缓存的是bi_img的链接
    @SerializedName("bi_img")
    var biImg: String? = null

    //预览图片
    @SerializedName("bi_preview_img")
    var biPreviewImg: String? = null

    //预览视频
    @SerializedName("bi_preview_video")
    var biPreviewVideo: String? = null

    //是否需固定尺寸。0不需要，1需要
    @SerializedName("bi_required")
    var biRequired = 0

    //当BI_REQUIRED为1时，在BI_REQUIRE_EXTs里包含尺寸
    @SerializedName("bi_required_ext")
    var biRequiredExt: MaterialLockRequiredInfo? = null

    //1视频，2图集，3静态模版
    @SerializedName("type")
    var type: String? = null

    //1为原创模版，根据此字段，创建草稿的template为bi_id，位于草稿的mapping下
    @SerializedName("draftid")
    var draftid: String? = null

    //对应的模版内容 用来定义编辑
    @SerializedName("bi_form")
    var biForm: List<MaterialFormItem>? = null

    //CP 分发模版id。 renderer 后一项。此不需要在BI 报名用
    @SerializedName("action_url")
    var actionUrl: String? = null

    //价格
    @SerializedName("price")
    var price: String? = null

    //显示计算后的价格
    @SerializedName("display_price")
    var displayPrice: String? = null

    //推荐屏蔽词列表
    var keywords: List<String>? = null
    var score = 0f
    var progress = 0
    var provider: String? = null

    @SerializedName("show_toast")
    var showToast = 0

    //展示的toast集合
    @SerializedName("toast")
    var toast: List<ToastItem>? = null

    @SerializedName("barinfo") //左上角栏位
    var barinfo: MaterialBarInfo? = null

    //素材点击的作用
    //0.none, 1.h5, 2.android, 3.ios, 4.上传,5.国内缺省, 6国际缺省, 7pro素材
    @SerializedName("action")
    var action = 0

    //视频来源
    @SerializedName("video_source")
    var videoSource: String? = null

    //服务器
    @SerializedName("server")
    var server: String? = null

    @SerializedName("show_close_btn")
    var showCloseBtn = 0
    var strategy: String? = null

    @SerializedName("hot")
    var hot = 0

    @SerializedName("sdk_engine")
    var sdkEngine = 0

    @SerializedName("show_pro_button")
    var showProButton = 0

    @SerializedName("show_pro_edit_entry")
    var showProEditEntry = 0

    var watermark = 0

    /**
     * 打点，或者接口需要，标识素材来源
     */
    var sourceFrom = 0

    //是否是会员素材 0否，或者null。1是
    var subscrip: String? = null

    @SerializedName("bi_goods_ext")
    var biGoodsExt: GoodsExt? = null

    var hashTag: Long = 0

    /**
     * 区分接口素材和动态
     */
    @SerializedName("ext_setting")
    var extSetting: MaterialExtSetting? = null

    /**
     * 分发场景Id
     */

    //用于推荐来源的透传
    var dispatchId: String? = null

    @SerializedName("app_name")
    var appName: String?= null;

    companion object {
        /**
         * AD_JUMP and EXTERNAL_AD_JUMP both equal 1, and AD_DOWNLOAD and EXTERNAL_AD_DOWNLOAD both
         * equal 2, so a stored int cannot tell which pair it came from.
         */
        const val AD_JUMP = 1
        const val AD_DOWNLOAD = 2
        const val EXTERNAL_AD_JUMP = 1
        const val EXTERNAL_AD_DOWNLOAD = 2

        const val MEMBER_GIFTS = "MEMBER"
        const val MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS" //固定会员1
        const val MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS" //固定会员3
        const val MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR" //固定会员12
        const val MULTI_ITEM_TYPE_MATERIAL = 1 //素材
        const val MULTI_ITEM_TYPE_GP_AD = 2 //广点通广告
    }

    override fun actionUrl(): String? {
        return actionUrl
    }

    /**
     * Unlike the companion constants, this value and the next two are instance properties, so they
     * are read through a MaterialItem object.
     */
    val EXTERNAL_AD_GDT = 2

    val EXTERNAL_AD_TT = 4

    /**
     * Holds the same string as MEMBER_GIFTS.
     */
    val FESTIVAL_BI_ID = "MEMBER"
    fun barInfo(): MaterialBarInfo? {
        return barinfo
    }

    override fun cateType(): String? {
        return biCateType
    }

    /**
     * Returns the URL cut before its first '?', so "v/a.mp4?w=720" gives "v/a.mp4". Null, empty or
     * query-free input comes back unchanged.
     */
    private fun removeSizeFromUrl(url: String?): String? {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            val index = url!!.indexOf("?", startIndex = 0, ignoreCase = false)
            if (index > -1) {
                url = url.substring(0, index)
            }
        }
        return url
    }

    /**
     * Names the cached file by the MD5 of the URL, so equal URLs map to the same name; null or
     * empty input gives an empty name.
     */
    private fun videoFileNameFromUrl(url: String?): String {
        return if (!TextUtils.isEmpty(url)) {
            MD5.md5(url)
        } else ""
    }

    /**
     * Splits bi_preview_img on a literal '|', so "a.jpg|b.jpg" gives two entries and a trailing
     * '|' adds an empty one. Null or empty input yields null, not an empty array.
     */
    val preViewImgUrls: Array<String>?
        get() = if (!TextUtils.isEmpty(biPreviewImg)) {
            biPreviewImg!!.split("|").toTypedArray()
        } else {
            null
        }


    override fun imgDesc(): String? {
        return biName
    }

    override fun imgUrl(): String? {
        return biImg
    }

    override fun keywords(): List<String>? {
        return keywords
    }

    // 草稿素材参数化，先用id + biId
    fun resourcePath(): String? {
        return (AppCacheFileUtil.getCacheDir(".localVideo").toString() + "/" + id + "_" + biId
                + File.separator + videoFileNameFromUrl(resourceURL()))
    }

    /**
     * Strips the query from video_source, so the name in resourcePath() stays the same when only
     * the query parameters differ.
     */
    fun resourceURL(): String? {
        return removeSizeFromUrl(videoSource)
    }

    /**
     * Parses subscrip as an int, so "1" gives 1. A null value (the !! throws) or non-numeric text
     * is caught and gives 0.
     */
    override fun subscript(): Int {
        return try {
            subscrip!!.toInt()
        } catch (ex: Exception) {
            0
        }
    }

    /**
     * Items of this class report no icon: a null URL here and type 0 below.
     */
    override fun iconUrl(): String? {
        return null
    }

    override fun iconType(): Int {
        return 0
    }

    /**
     * Maps the sourceFrom code for statistics: 23 gives "1", 999 gives "2", and any other value
     * gives an empty string.
     */
    val sourceFromStatistic: String
        get() {
            return when (sourceFrom) {
                23 -> "1"
                999 -> "2"
                else -> ""
            }
        }
}
