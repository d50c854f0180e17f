/*
 * Tests three parts of ShareServiceImpl. The share-target list keeps a fixed order, drops excluded
 * names and puts a saved choice first across instances. Activity results with request code 2020
 * reach the registered WhatsApp callbacks. A receiver reports a statistics event for one broadcast
 * action only.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.platform.base.report.statistics.StatisticsReporter
import app.platform.base.report.statistics.StatisticsTracker
import i.a.a.cache.callback.CacheCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareServiceImplTest {

    @Test
    fun listOrderIsKeptAndSavedEntryMovesFirst() {
        val service = ShareServiceImpl()
        // With no exclusions the full default order comes back. Names passed in are removed while
        // the rest keep their order.
        assertEquals(listOf("Facebook", "WhatsApp", "Messenger", "Tiktok", "Instagram", "Other"), service.getShareList(null))
        assertEquals(listOf("Facebook", "Messenger", "Instagram", "Other"), service.getShareList(listOf("WhatsApp", "Tiktok")))

        // Saving "Instagram" puts it first even for a fresh instance, so the choice outlives the
        // object. The blank save after it leaves that order as it is.
        service.saveShareList("Instagram")
        service.saveShareList("")
        assertEquals(listOf("Instagram", "Facebook", "WhatsApp", "Messenger", "Tiktok", "Other"), ShareServiceImpl().getShareList(null))
    }

    @Test
    fun whatsAppResultsReachRegisteredCallbacks() {
        val service = ShareServiceImpl()
        val seen = mutableListOf<String>()
        val callback = object : CacheCallback {
            override fun onResult(success: Int, message: String) { seen += "ok:$message" }
            override fun onFailure(code: Int, message: String) { seen += "fail:$message" }
        }
        service.registerWhatsAppShareListener(callback)
        // Registering the same callback twice still gives one message per result, as the single
        // "ok" entry in the expected list shows.
        service.registerWhatsAppShareListener(callback)
        // RESULT_OK reaches onResult and RESULT_CANCELED reaches onFailure, both with message
        // "WA". Request code 2021 reaches neither.
        service.onActivityResult(2020, Activity.RESULT_OK, null)
        service.onActivityResult(2020, Activity.RESULT_CANCELED, Intent())
        service.onActivityResult(2021, Activity.RESULT_OK, null)
        service.unRegisterWhatsAppShareListener(callback)
        // After unregistering, a further 2020 result adds nothing to seen.
        service.onActivityResult(2020, Activity.RESULT_OK, null)
        assertEquals(listOf("ok:WA", "fail:WA"), seen)
    }

    @Test
    fun titokReceiverCountsItsActionOnly() {
        val events = mutableListOf<String>()
        // Registers a reporter keyed by this test class so that reportEvent calls land in events.
        StatisticsTracker.getInstance().register(ShareServiceImplTest::class.java, object : StatisticsReporter {
            override fun reportEvent(eventName: String) { events += eventName }
            override fun reportEventWithValue(eventName: String, value: String?) {}
            override fun reportEventWithMap(eventName: String, value: String?, labelMap: HashMap<String, String>?) {}
        })
        val app = RuntimeEnvironment.getApplication()
        // Both broadcasts are limited to the app's own package. Only the first action is expected
        // to yield "ShareTitokSuccess".
        app.sendBroadcast(Intent("com.aweme.opensdk.action.stay.in.dy").setPackage(app.packageName))
        app.sendBroadcast(Intent("com.aweme.opensdk.action.other").setPackage(app.packageName))
        // Broadcasts are delivered through the main looper, so it is idled before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ShareTitokSuccess"), events)
    }
}
