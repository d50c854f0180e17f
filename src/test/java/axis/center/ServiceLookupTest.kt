/*
 * Checks two service lookups. AxisCenter builds StatisticsService as AdjustStatisticsService
 * through its binder, caches it and returns null for an interface without a binder.
 * ComponentService creates a class through its no-argument constructor once and then returns the
 * cached instance.
 */
package axis.center

import android.app.Application
import app.component.ComponentService
import app.statistics.AdjustStatisticsService
import com.ai.fly.base.service.StatisticsService
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceLookupTest {
    @Test
    fun axisBuildsServiceOnceThroughItsBinderAndCachesIt() {
        val first = AxisCenter.getService(StatisticsService::class.java)
        assertTrue(first is AdjustStatisticsService)
        // The factory hands back the very instance that getService built, which shows it was
        // cached.
        assertSame(first, AxisCenter.factory.create(StatisticsService::class.java))
        // No "$$AxisBinder" class: null, nothing cached.
        assertNull(AxisCenter.getService(Runnable::class.java))
    }

    @Test
    fun componentServiceCreatesClassOnceAndCachesIt() {
        // StringBuilder has a public no-argument constructor. Integer has none, so it gives null
        // below.
        val first = ComponentService.getService(StringBuilder::class.java)
        assertNotNull(first)
        assertSame(first, ComponentService.getService(StringBuilder::class.java))
        // No no-argument constructor: null.
        assertNull(ComponentService.getService(Integer::class.java))
    }
}
