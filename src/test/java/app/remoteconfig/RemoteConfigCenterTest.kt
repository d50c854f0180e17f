/*
 * Checks when RemoteConfigCenter fetches and that init notifies the callbacks registered for a
 * key. The init helper stores a past fetch time in ConfigPrefs, resets the in-memory
 * lastFetchTime, runs init and drains the main looper. It then reports a fetch when the stored
 * time has changed. The expected results are: a fetch at five days old, none at three, and a fetch
 * at three days once developer mode is on.
 */
package app.remoteconfig

import android.app.Application
import android.content.Context
import android.os.Looper
import app.remoteconfig.init.InitConfig
import app.remoteconfig.storage.ConfigPrefs
import com.dralavo.config.callback.ConfigChangeCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigCenterTest {
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    private val day = 24 * 3600 * 1000L
    private val seen = ArrayList<String>()

    /** Runs init with the last fetch ageDays ago; true when it fetched (and recorded a new time). */
    private fun init(developer: Boolean, ageDays: Long): Boolean {
        val app = RuntimeEnvironment.getApplication()
        ConfigPrefs.instance.init(app)
        val past = System.currentTimeMillis() - ageDays * day
        ConfigPrefs.instance.setLastFetchTime(past)
        // Clears the in-memory value so a time left by the previous call does not carry into this
        // run, and only the seeded preference counts.
        RemoteConfigCenter.lastFetchTime = 0
        RemoteConfigCenter.instance.init(object : InitConfig {
            override fun getContext(): Context = app
            override fun isDeveloperMode() = developer
            override fun getMinFetchInterval() = 0L
        })
        // The fetch task delivers its completion listener on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        return ConfigPrefs.instance.getLastFetchTime() != past
    }

    @Test
    fun fetchesPastTheFourDayFloorAndNotifiesCallbacks() {
        RemoteConfigCenter.callbacks["welcome"] = mutableListOf(object : ConfigChangeCallback {
            override fun keyChanged(key: String) {
                seen += key
            }
        })
        // Five days old is past the floor and three is not. Developer mode fetches even at three
        // days.
        assertTrue(init(developer = false, ageDays = 5))
        assertFalse(init(developer = false, ageDays = 3))
        assertTrue(init(developer = true, ageDays = 3))
        // Cached or fetched, each init tells the callbacks (no value on this machine: "").
        assertEquals(listOf("", "", ""), seen)
        assertEquals("fallback", RemoteConfigCenter.instance.getString("welcome", "fallback"))
        // callbacks is static and shared, so it is cleared to keep this registration out of other
        // tests.
        RemoteConfigCenter.callbacks.clear()
    }
}
