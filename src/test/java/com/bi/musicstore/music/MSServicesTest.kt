/*
 * Installs TestMsServicesFactory with a FakeMusicService and checks what MSServices hands out. It
 * expects all four services and a theme resource that falls back to MusicStoreTheme. It also
 * expects layout inflaters, for a null argument and for an attached fragment, whose context
 * resolves ms_isLightTheme to a non-zero value.
 */
package com.bi.musicstore.music

import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bi.musicstore.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.util.RuntimeInfo

@RunWith(RobolectricTestRunner::class)
class MSServicesTest {

    private fun lightFlag(context: android.content.Context): Boolean {
        val value = TypedValue()
        // True only when the attribute resolves and its data is non-zero. A missing attribute
        // gives false rather than an error.
        return context.theme.resolveAttribute(R.attr.ms_isLightTheme, value, true) && value.data != 0
    }

    @Test
    fun factoryGivesServicesAndDefaultTheme() {
        val app = RuntimeEnvironment.getApplication()
        RuntimeInfo.app(app)
        TestMsServicesFactory.install(FakeMusicService())

        assertNotNull(MSServices.getMusicService())
        // The test business service reports logged out every time.
        assertFalse(MSServices.getBizService()!!.isLogin())
        assertNotNull(MSServices.getAdService())
        assertNotNull(MSServices.getThemeService())

        // The theme service answers 0, so the store's own style stands in.
        assertEquals(R.style.MusicStoreTheme, MSServices.getThemeRes())
        assertTrue(MSServices.isLightTheme(app))

        // Even with null, the inflater's context is a theme wrapper.
        val inflater = MSServices.getThemeLayoutInflater(null)
        assertTrue(inflater.context is ContextThemeWrapper)
        assertTrue(lightFlag(inflater.context))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment straight away, so it has a host when its inflater is
        // asked for.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        assertTrue(lightFlag(MSServices.getThemeLayoutInflater4Fragment(fragment).context))
    }
}
