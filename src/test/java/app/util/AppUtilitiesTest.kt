/*
 * Exercises several small utilities. They are: cache directory lookup, per-thread date-format
 * caching, reading an int build number from application meta-data, Gson-based JSON helpers and
 * blank-text checks. The last two tests cover CacheFileManager registering named directories under
 * different bases, and ToastUtil's toast style.
 */
package app.util

import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import app.text.TextUtils
import app.toast.ToastUtil
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.google.gson.reflect.TypeToken
import i.a.a.cache.CacheFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.athena.util.RuntimeInfo
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUtilitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun utilHelpers() {
        // Under Robolectric the cache directory reported is the app's external cache directory.
        assertEquals(app.externalCacheDir, CacheDirectory.getCacheDir(app))
        val main = DateFormatCache.getDateFormat("yyyy")
        assertSame(main, DateFormatCache.getDateFormat("yyyy"))
        // A second thread gets a different instance, so formats are cached per thread and not
        // shared across threads.
        assertNotSame(main, Executors.newSingleThreadExecutor().submit<Any> { DateFormatCache.getDateFormat("yyyy") }.get())

        // A null context gives 0 instead of failing.
        assertEquals(0, BuildVersionReader.getSvnBuildVersion(null))
        // Puts "SvnBuildVersion" = 42 into the package's application meta-data, where the reader
        // looks it up.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putInt("SvnBuildVersion", 42) }
        assertEquals(42, BuildVersionReader.getSvnBuildVersion(app))

        val json = toJson(mapOf("a" to listOf(1, 2)))
        assertEquals("{\"a\":[1,2]}", json)
        // The TypeToken carries the full generic type, so Gson rebuilds a list of Int rather than
        // doubles.
        assertEquals(mapOf("a" to listOf(1, 2)), fromJson<Map<String, List<Int>>>(json!!, object : TypeToken<Map<String, List<Int>>>() {}.type))

        // Null and whitespace-only strings count as blank. A letter with spaces around it does
        // not.
        assertEquals(listOf(true, true, false), listOf(null, " \t\n", " a ").map { TextUtils.isBlank(it) })
    }

    @Test
    fun cacheFileManagerRegistersDirsUnderRoot() {
        // RuntimeContext gets the app before CacheFileManager.init registers its directories under
        // the root name "voo".
        RuntimeContext.init(app)
        CacheFileManager.init("voo")
        // Each registered name resolves against its own base: "result_video" under DCIM/voo,
        // ".localVideo" under the external cache and "ch_video" under filesDir. An unregistered
        // name gives null.
        assertTrue(AppCacheFileUtil.getCacheDir("result_video")!!.path.endsWith("DCIM/voo/result_video"))
        assertEquals(app.externalCacheDir!!.path + "/.localVideo", AppCacheFileUtil.getCacheDir(".localVideo")!!.path)
        assertEquals(app.filesDir.path + "/ch_video", AppCacheFileUtil.getCacheDir("ch_video")!!.path)
        assertNull(AppCacheFileUtil.getCacheDir("unknown"))
    }

    @Test
    fun toastUtilShowsCentredLongToasts() {
        // showMessage takes no context, so the app is placed in RuntimeInfo before it is called.
        RuntimeInfo.app(app)
        ToastUtil.showMessage("Saved")
        val toast = ShadowToast.getLatestToast()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // Messages are shown as long toasts centred on the screen.
        assertEquals(Toast.LENGTH_LONG, toast.duration)
        assertEquals(Gravity.CENTER, toast.gravity)
    }
}
