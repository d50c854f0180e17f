/*
 * Ad contract in which createAdView may return null for a container, with destroy, pause and
 * resume hooks.
 */
package com.bi.musicstore.music

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

interface IAdService  {
    fun destroy()
    fun pause()
    fun resume()
    fun createAdView(activity: Activity, container: FrameLayout): View?
}
