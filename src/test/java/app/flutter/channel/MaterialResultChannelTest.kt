/*
 * Exercises the videoResult channel from the Dart side while a FlutterBizActivity is open. It
 * covers which share targets are installed, saving results to the album on mounted and unmounted
 * storage, and the intent each share target starts. It also covers the result callback after a
 * share started for a result, the chooser's report back to Dart, and the replies when no activity
 * is set. Each test installs packages and writes source files into the cache directory as it needs
 * them.
 */
package app.flutter.channel

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import org.robolectric.RuntimeEnvironment
import axis.center.AxisCenter
import com.ai.fly.base.service.ShareService
import com.ai.fly.flutter.FlutterBizActivity
import com.bi.basesdk.localresult.IMaterialResultService
import com.bi.basesdk.localresult.ShareType
import i.a.a.cache.callback.CacheCallback
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import i.a.a.flutter.TeamFlutterManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MaterialResultChannelTest {
    private val channel = "com.ai.fly/videoResult"
    private lateinit var activity: Activity
    private lateinit var dart: DartSide

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Opening the activity on route media_pick gives TeamFlutterManager an engine, which is
        // read below, and an activity, which the last test clears.
        activity = Robolectric.buildActivity(FlutterBizActivity::class.java,
            FlutterBizActivity.createIntent(app, "media_pick")).setup().get()
        dart = DartSide(TeamFlutterManager.engine!!.dartExecutor)
        // Robolectric's MimeTypeMap starts without these mappings, so mp4 and png files would
        // otherwise have no type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
    }

    private fun install(vararg packages: String) = packages.forEach {
        // A bare PackageInfo that carries only the name is enough for the package manager to
        // report the app as installed.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    private fun source(name: String) = File(activity.cacheDir, name).apply { writeText("video bytes") }

    @Test
    fun getSupportAppFlagsInstalledApps() {
        install("com.whatsapp", "com.zhiliaoapp.musically")
        val reply = dart.call(channel, "getSupportApp") as Reply.Success
        // Targets come in a fixed order, with enable 1 for installed packages. Other answers 1
        // although no package was installed for it.
        assertEquals(listOf("Facebook" to 0, "WhatsApp" to 1, "Messenger" to 0, "Tiktok" to 1, "Instagram" to 0, "Other" to 1),
            (reply.value as List<*>).map { it as Map<*, *>; it["name"] to it["enable"] })
    }

    @Test
    fun saveToAlbumCopiesOnceAndReportsFailure() {
        // With mounted storage, the result is copied to a result_video file ending in .mp4 that
        // holds the same bytes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val src = source("clip.mp4")
        val saved = (dart.call(channel, "saveToAlbum", mapOf("resultType" to "video", "path" to src.path)) as Reply.Success).value as String
        assertTrue(saved, saved.contains("result_video") && saved.endsWith(".mp4"))
        assertEquals("video bytes", File(saved).readText())
        // A second save of the same source returns the same path, so the copy is made only once.
        assertEquals(Reply.Success(saved), dart.call(channel, "saveToAlbum", mapOf("resultType" to "video", "path" to src.path)))

        // A source that does not exist answers an empty string at once. The failure toast is
        // posted to the main looper, so the looper must idle before the toast is read.
        assertEquals(Reply.Success(""), dart.call(channel, "saveToAlbum", mapOf("resultType" to "image", "path" to "/no/such.png")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Failed to save to the album", ShadowToast.getTextOfLatestToast())

        // With unmounted storage, an image goes through a MediaStore insert into the external
        // images table, with the file name as display name. The reply is a path under
        // Pictures/android_ten_media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val pic = source("pic.png")
        val public = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        assertEquals(Reply.Success("$public/android_ten_media/pic.png"),
            dart.call(channel, "saveToAlbum", mapOf("resultType" to "image", "path" to pic.path)))
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("pic.png", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }

    @Test
    fun shareToOtherAppStartsEachPlatformsIntent() {
        install("com.zhiliaoapp.musically")
        val path = source("share.mp4").path
        fun share(app: String, extra: Map<String, Any> = emptyMap()) =
            dart.call(channel, "shareToOtherApp", mapOf("app" to app, "path" to path) + extra, timeoutMs = 50)
        val shadow = shadowOf(activity)
        // Each of these targets must reply null and start an activity limited to its package.
        for ((app, pkg) in listOf("Facebook" to "com.facebook.katana", "Instagram" to "com.instagram.android",
                "Messenger" to "com.facebook.orca", "Tiktok" to "com.zhiliaoapp.musically")) {
            assertEquals(Reply.Success(null), share(app))
            assertEquals(app, pkg, shadow.nextStartedActivity.`package`)
        }
        share("WhatsApp")
        val whatsApp = shadow.nextStartedActivityForResult
        // This target is started for a result, with request code 2020.
        assertEquals(listOf(2020, "com.whatsapp"), listOf(whatsApp.requestCode, whatsApp.intent.`package`))
        val results = mutableListOf<String>()
        // The listener is registered only after the share has started; an OK result delivered to
        // the activity must still reach it with message WA.
        AxisCenter.getService(ShareService::class.java)!!.registerWhatsAppShareListener(object : CacheCallback {
            override fun onResult(success: Int, message: String) { results += message }
            override fun onFailure(code: Int, message: String) {}
        })
        shadow.receiveResult(whatsApp.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("WA"), results)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        share("Other")
        // With mounted storage, Other wraps the file share in EXTRA_INTENT, with the file as
        // EXTRA_STREAM.
        val file = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(file.hasExtra(Intent.EXTRA_STREAM))

        // Text plus ext turns Other into a chooser whose inner intent carries the text.
        share("Other", mapOf("text" to "look", "ext" to mapOf("templateId" to "t42")))
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("look", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // The user picks an app: the chooser's pending broadcast reaches SharePendingReceiver.
        chooser.getParcelableExtra<IntentSender>(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)!!.sendIntent(activity, 0,
            Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.chat", "org.chat.Share")), null, null)
        // The broadcast is delivered on the main looper. After that, the app's last call to Dart
        // must be onShareToApp, with the ext map plus appId set to the chosen component's package,
        // org.chat.
        shadowOf(Looper.getMainLooper()).idle()
        val (name, call) = dart.calls.last()
        assertEquals(listOf(channel, "onShareToApp", mapOf("templateId" to "t42", "appId" to "org.chat")),
            listOf(name, call.method, call.arguments))

        // postVideo and setDesktop both reply null for the shared file.
        assertEquals(Reply.Success(null), dart.call(channel, "postVideo", mapOf("path" to path)))
        assertEquals(Reply.Success(null), dart.call(channel, "setDesktop", mapOf("path" to path)))

        // With no activity set, a direct service call, a share and a save with an empty path must
        // still reply null rather than leave Dart waiting.
        TeamFlutterManager.activity = null
        AxisCenter.factory.create(IMaterialResultService::class.java)!!.shareToOtherApp(activity, "Other", ShareType.text, "look", "", "", null)
        assertEquals(Reply.Success(null), share("Other"))
        assertEquals(Reply.Success(null), dart.call(channel, "saveToAlbum", mapOf("resultType" to "video", "path" to "")))
    }
}
