/*
 * Acts as a single service locator: setFactory creates an IMsServicesFactory by reflection, and
 * each service is then built lazily on first access and cached. setFactory must run before the
 * first getXxxService call. Otherwise getFactory throws, the lazy initializer catches the error,
 * logs it and caches null, and that service stays null even after a factory is set later. The
 * theme helpers wrap contexts with getThemeRes() to resolve drawables, inflaters and the
 * light-theme flag.
 */
package com.bi.musicstore.music

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import tv.athena.util.RuntimeInfo

object MSServices {
    private val TAG = "MSServices"
    private var factory: IMsServicesFactory? = null
    /**
     * Throws when no factory is set; in this object it is reached only inside the lazy
     * initializers, which catch the exception.
     */
    internal fun getFactory(): IMsServicesFactory {
        if (null == factory) {
            throw Exception("factory is null, Please call MusicStoreAPI.setServiceFactory() first.")
        }
        return factory!!
    }

    /**
     * Reading this before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var launchOption: MSLaunchOption

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls create the service once; a
     * failure is cached as null and never retried.
     */
    private val themeSrv: IThemeService? by lazy {
        try {
            getFactory().createThemeSrv()
        } catch (e: Throwable) {
            u.a.i.c.b.d(TAG, "create themeService error.", e)
            null
        }
    }

    private val musicSrv: IMusicService? by lazy {
        try {
            getFactory().createMusicSrv()
        } catch (e: Throwable) {
            u.a.i.c.b.d(TAG, "create musicService error.", e)
            null
        }
    }
    private val bizSrv: IBizService? by lazy {
        try {
            getFactory().createBizSrv()
        } catch (e: Throwable) {
            u.a.i.c.b.d(TAG, "create bizService error.", e)
            null
        }
    }
    private val adSrv: IAdService? by lazy {
        try {
            getFactory().createAdSrv()
        } catch (e: Throwable) {
            u.a.i.c.b.d(TAG, "create adService error.", e)
            null
        }
    }


    /**
     * Resolves attr against the theme style and returns null when it has no resource id, meaning
     * getResourceId gave 0; the finally block recycles the TypedArray on both return paths.
     */
    fun getThemeDrawable(@AttrRes attr: Int): Drawable? {
        val themeRes = getThemeRes()
        val context = ContextThemeWrapper(RuntimeInfo.b(), themeRes)
        val a = context.obtainStyledAttributes(themeRes, intArrayOf(attr))
        try {
            val drawableId = a.getResourceId(0, 0)
            if (drawableId != 0) {
                return ResourcesCompat.getDrawable(context.resources, drawableId, context.theme)
            }
        } finally {
            a.recycle()
        }
        return null
    }

    /**
     * When context is null, the inflater is built on RuntimeInfo.b() instead.
     */
    fun getThemeLayoutInflater(context: Context?): LayoutInflater {
        val contextNotNull = context ?: RuntimeInfo.b()
        return LayoutInflater.from(ContextThemeWrapper(contextNotNull, getThemeRes()))
    }

    /**
     * cloneInContext keeps the fragment inflater's factories while applying the theme through the
     * wrapped context.
     */
    fun getThemeLayoutInflater4Fragment(fragment: Fragment): LayoutInflater {
        val ctx = ContextThemeWrapper(fragment.context, getThemeRes())
        return fragment.layoutInflater.cloneInContext(ctx)
    }

    /**
     * Two fallbacks: with no theme service the result is MusicStoreTheme, and a service that
     * returns 0 also gets MusicStoreTheme, while a service returning a nonzero style keeps it.
     */
    fun getThemeRes(): Int {
        val themeRes = getThemeService()?.getThemeRes() ?: R.style.MusicStoreTheme
        return if (themeRes == 0) R.style.MusicStoreTheme else themeRes
    }

    /**
     * The parameter is shadowed by the themed wrapper; when the theme leaves ms_isLightTheme
     * unset, getBoolean's default makes this report true.
     */
    fun isLightTheme(context: Context) : Boolean {
        val context = ContextThemeWrapper(context, getThemeRes())
        val a = context.obtainStyledAttributes(getThemeRes(), intArrayOf(R.attr.ms_isLightTheme))
        try {
            return a.getBoolean(0, true)
        } finally {
            a.recycle()
        }
    }

    /**
     * newInstance needs an accessible no-arg constructor. If it throws, the error is logged and
     * the previous factory stays; passing null clears the factory. Services already created lazily
     * are kept either way.
     */
    fun setFactory(service: Class<out IMsServicesFactory>?) {
        try {
            factory = service?.newInstance()
        } catch (e: Exception) {
            u.a.i.c.b.d(TAG, "setFactory failed.", e)
        }
    }

    /**
     * Each getter returns the cached lazy value, so the first call triggers creation through the
     * factory.
     */
    fun getAdService(): IAdService? {
        return adSrv
    }

    fun getBizService(): IBizService? {
        return bizSrv
    }

    fun getMusicService(): IMusicService? {
        return musicSrv
    }

    fun getThemeService(): IThemeService? {
        return themeSrv
    }
}
