/*
 * Drives the app's Flutter channels from the Dart side on TeamFlutterManager's shared engine. It
 * covers the common channel's app info and logging, the senior editor config on its success and
 * error paths, and a retry of initFlutter after a failed start. It also covers event reports to
 * Firebase Analytics and Adjust. A test that swaps EditorConfigHolder's provider puts the
 * FlutterBizLauncher service back in a finally block, because the holder is global for later
 * tests.
 */
package app.flutter.channel

import app.component.ComponentService
import app.component.FlutterBizLauncher
import app.editor.config.DefaultEditorConfig
import app.editor.config.EditorConfigHolder
import app.editor.config.EditorConfigProvider
import app.main.module.media.AppInfo
import com.ai.fly.flutter.config.SeniorEditorConfig
import com.google.gson.Gson
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import i.a.a.flutter.TeamFlutterManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FlutterChannelsTest {
    private lateinit var dart: DartSide

    /**
     * initFlutter must run first, since the engine is read with !! right after it.
     */
    @Before
    fun setUp() {
        TeamFlutterManager.initFlutter()
        dart = DartSide(TeamFlutterManager.engine!!.dartExecutor)
    }

    @Test
    fun commonAnswersVersionsReleaseTestLogAndSentry() {
        val common = "com.ai.fly/common"
        assertEquals(Reply.Success("1"), dart.call(common, "versionCode"))
        assertEquals(Reply.Success("1.0.0"), dart.call(common, "versionName"))
        // isRelease and isTest both answer true here, so they are not opposites.
        assertEquals(Reply.Success(true), dart.call(common, "isRelease"))
        assertEquals(Reply.Success(true), dart.call(common, "isTest"))
        assertEquals(Reply.Success(true), dart.call(common, "log", "hello"))
        assertTrue(((dart.call(common, "sentryUrl") as Reply.Success).value as String).startsWith("https://"))

        val app = RuntimeEnvironment.getApplication()
        // Changing only the installed versionName to a -SNAPSHOT name flips isRelease to false.
        // The answer therefore comes from the current package info, not a value fixed when the
        // channel was set up.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0-SNAPSHOT"
        assertEquals(Reply.Success(false), dart.call(common, "isRelease"))
    }

    @Test
    fun seniorEditorConfigIsTheLaunchersConfigOrErrorMinus2() {
        // The reply is a JSON string that must parse back to the launcher's SeniorEditorConfig.
        val reply = dart.call("com.ai.fly/seniorEditorConfig", "seniorEditorConfig") as Reply.Success
        assertEquals(SeniorEditorConfig("voo", "YOUR_APP_KEY", ""), Gson().fromJson(reply.value as String, SeniorEditorConfig::class.java))

        EditorConfigHolder.setConfig(object : EditorConfigProvider {
            // A provider that throws must make the channel reply with error code -2 instead of
            // failing the call.
            override fun getEditorConfig(): SeniorEditorConfig = throw IllegalStateException("no config")
            override fun getContext() = null
        })
        try {
            assertEquals("-2", (dart.call("com.ai.fly/seniorEditorConfig", "seniorEditorConfig") as Reply.Error).code)
        } finally {
            EditorConfigHolder.setConfig(ComponentService.getService(FlutterBizLauncher::class.java)!!)
        }
    }

    @Test
    fun initFlutterWithoutContextRetriesOnTheNextCall() {
        val old = TeamFlutterManager.engine
        // Clearing initialized makes initFlutter run its setup again.
        TeamFlutterManager.initialized.set(false)
        EditorConfigHolder.setConfig(DefaultEditorConfig())
        try {
            // With DefaultEditorConfig as the provider, this start must not leave initialized set,
            // because the next call still has to build a new engine.
            TeamFlutterManager.initFlutter()
        } finally {
            EditorConfigHolder.setConfig(ComponentService.getService(FlutterBizLauncher::class.java)!!)
        }
        TeamFlutterManager.initFlutter()
        // A different engine that answers isTest shows that the retry finished.
        assertNotSame(old, TeamFlutterManager.engine)
        assertEquals(Reply.Success(true), DartSide(TeamFlutterManager.engine!!.dartExecutor).call("com.ai.fly/common", "isTest"))
    }

    @Test
    fun reportReachesFirebaseAndAdjustAndBadArgumentsAnswerMinus2() {
        val report = "com.ai.fly/report"
        // The null-valued property none must not appear in the logged event.
        val event = mapOf("eid" to "click", "label" to "home", "property" to mapOf("n" to 3, "on" to true, "none" to null))
        assertEquals(Reply.Success(true), dart.call(report, "report", event))
        // The expected form is the event id, then the label stored under the event id as key, the
        // device id added as hido_device_id, and the remaining non-null properties. With eid click
        // and label home, this gives click=home.
        assertEquals("click {click=home, hido_device_id=${AppInfo.getDeviceId()}, n=3, on=true}",
            ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg)

        assertEquals(Reply.Success(true), dart.call(report, "reportAdjust", mapOf("eid" to "tok1", "label" to "l", "property" to mapOf("k" to 1))))
        // Property values reach Adjust as partner parameters, here k=1.
        assertTrue(ShadowLog.getLogsForTag("Adjust").last().msg.matches(Regex("event tok1 .*partner=\\{k=1}")))

        // A report with only eid, and reportAdjust arguments that are not a map, both answer error
        // -2.
        assertEquals("-2", (dart.call(report, "report", mapOf("eid" to "click")) as Reply.Error).code)
        assertEquals("-2", (dart.call(report, "reportAdjust", "not a map") as Reply.Error).code)
    }
}
