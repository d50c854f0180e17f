/*
 * Robolectric tests of app start-up. The first checks that the application Robolectric builds is
 * VooApplication and that it has set up the shared contexts, loggers and SDK configurations. The
 * second launches MainActivity, follows the intent it starts into FlutterBizActivity on the cached
 * engine, and plays Dart through DartSide to check three channels' answers. It ends by destroying
 * the page and checking that the manager's activity reference is cleared.
 */
package com.talrovex.edit

import app.core.AppHolder
import app.editor.config.EditorConfigHolder
import app.log.CrashlyticsLogger
import app.platform.base.report.statistics.StatisticsTracker
import app.push.PushManager
import com.adjust.sdk.Adjust
import com.ai.fly.flutter.FlutterBizActivity
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import i.a.a.flutter.TeamFlutterManager
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.analytics.AnalyticsSdk
import tv.athena.util.RuntimeInfo

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startSetsUpContextsLoggersAndSdks() {
        val app = RuntimeEnvironment.getApplication()
        // Every later check relies on this application being the one the static holders point to.
        assertTrue(app is VooApplication)
        assertSame(app, RuntimeContext.getContext())
        assertSame(app, RuntimeInfo.b())
        assertEquals("com.vstyle.voo", RuntimeInfo.appId)
        assertNotNull(AppCacheFileUtil.getCacheDir("result_video"))
        assertTrue(u.a.i.c.b.b.h() is CrashlyticsLogger)
        assertSame(app, AppHolder.application)
        assertSame(app, PushManager.getInstance().context)
        assertNotNull(Adjust.config)
        // The analytics SDK must have been configured with this app key.
        assertEquals("YOUR_ANALYTICS_APP_KEY", AnalyticsSdk.config?.appKey)
        assertSame(app, EditorConfigHolder.getContext())

        // A reported event must appear in the FirebaseAnalytics log with its content and a device
        // id added. Only the prefix is checked because the test does not fix the id's value.
        StatisticsTracker.getInstance().reportEvent("app_start", "ok")
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("app_start {content=ok, hido_device_id=") })
    }

    @Test
    fun launcherOpensTheFlutterPageOnTheTeamEngine() {
        // setup() runs the launcher through resume, where it is expected to finish itself and
        // start the Flutter page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FlutterBizActivity::class.java.name, intent.component?.className)
        assertEquals("media_pick", intent.getStringExtra("RouteName"))
        // The engine must already exist, and be cached under "team_engine_id", before the page is
        // built from the launcher's intent.
        val engine = TeamFlutterManager.engine!!
        assertSame(engine, FlutterEngineCache.getInstance().get("team_engine_id"))

        // The launcher's own intent is passed on, so the page receives its RouteName extra.
        val page = Robolectric.buildActivity(FlutterBizActivity::class.java, intent).setup()
        assertSame(page.get(), TeamFlutterManager.activity)
        assertSame(engine, TeamFlutterManager.engine)
        val dart = DartSide(engine.dartExecutor)
        assertEquals(DartSide.Reply.Success(true), dart.call("com.ai.fly/common", "isTest"))
        assertEquals(DartSide.Reply.Success(false), dart.call("com.ai.fly/purchase", "isPurchased"))
        // Only the kind of reply is checked here, not its value.
        assertTrue(dart.call("com.ai.fly/videoResult", "getSupportApp") is DartSide.Reply.Success)

        // Destroying the page must clear the manager's activity, while the engine reference
        // checked before stays in place.
        page.destroy()
        assertNull(TeamFlutterManager.activity)
    }
}
