/*
 * Configures the cache directory layout held by AppCacheFileUtil. init first sets the root
 * directory name, then registers every entry of CACHE_ENTRIES in array order. Each CacheDir pairs
 * a directory name with a storage Category and a boolean flag whose meaning is defined by
 * AppCacheFileUtil. Calling init again repeats the same setRootDir and addCacheDir calls.
 */
package i.a.a.cache

import android.text.TextUtils
import com.dralavo.commonutil.util.AppCacheFileUtil

object CacheFileManager {

    fun init(name: String?) {
        // TextUtils.isEmpty is true for both null and "", so either falls back to "voo", and the
        // !! is reached only when name is non-null.
        val stamp: String = if (TextUtils.isEmpty(name)) "voo" else name!!
        // The root is set before any directory is added, so every registration happens after the
        // root name is in place.
        AppCacheFileUtil.setRootDir(stamp)
        for (entry in CACHE_ENTRIES) {
            AppCacheFileUtil.addCacheDir(entry)
        }
    }

    @JvmField
    val CACHE_ENTRIES: Array<AppCacheFileUtil.CacheDir> = arrayOf(
        AppCacheFileUtil.CacheDir(
            "result_video",
            AppCacheFileUtil.Category.SDDCIMExtStorage, false
        ),
        AppCacheFileUtil.CacheDir(
            "result_image",
            AppCacheFileUtil.Category.SDDCIMExtStorage, false
        ),
        AppCacheFileUtil.CacheDir(
            ".localVideo",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "localVideoEdit",
            AppCacheFileUtil.Category.DataFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            ".localVideoLibFont",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "localVideoLibFont_Secondary",
            AppCacheFileUtil.Category.DataCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".waterEffect",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "localAlbumEdit",
            AppCacheFileUtil.Category.DataFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            "wallpaper_flow_music",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "sdkmaterial",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".vflyVideo",
            AppCacheFileUtil.Category.SDAndrFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            ".waterUpdate",
            AppCacheFileUtil.Category.SDAndrFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            ".materialComponent",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".segmentCache",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".templateSession",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".materialEditImg",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".wallpaperVideo",
            AppCacheFileUtil.Category.SDExtStorage, true
        ),
        AppCacheFileUtil.CacheDir(
            "online_image",
            AppCacheFileUtil.Category.SDAndrFiles, false
        ),
        AppCacheFileUtil.CacheDir(
            ".vflApk",
            AppCacheFileUtil.Category.SDAndrFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            ".me",
            AppCacheFileUtil.Category.SDAndrFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            "ch_video",
            AppCacheFileUtil.Category.DataFiles, true
        ),
        AppCacheFileUtil.CacheDir(
            "vfly_push_log",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "sdk_timeline",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            ".sky_video_result",
            AppCacheFileUtil.Category.SDAndrCache, true
        ),
        AppCacheFileUtil.CacheDir(
            "effect_download",
            AppCacheFileUtil.Category.SDAndrCache, true
        )
    )

}
