/*
 * Hosts the music search screen: an activity that adds a single search fragment into its container
 * and is launched for a result from either an activity or a fragment. Registration with the bridge
 * factory in onCreate is undone in onDestroy.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import sly.bridge.SlyBridge
import app.musicstore.res.AppResources
import java.security.InvalidParameterException

/**
 * @Title: MusicSearchActivity
 * @Description: 音乐搜索界面
 */
class MusicSearchActivity : MSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes.music_search_activity)
        SlyBridge.factory.register(this)
        val fragmentManager: FragmentManager = supportFragmentManager
        // Reuses a fragment restored under the same tag after recreation, so a second copy is not
        // stacked on top.
        var fragment = fragmentManager.findFragmentByTag("MusicStoreSearchFragment") as MusicSearchFragment?
        if (fragment == null) {
            fragment = MusicSearchFragment.newInstance()
            val transaction = fragmentManager.beginTransaction()
            // Allows state loss so the add cannot throw if state has already been saved.
            transaction.add(AppResources.IdRes.fragment_container, fragment, "MusicStoreSearchFragment").commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SlyBridge.factory.unregister(this)
    }



    companion object {
        /**
         * Null or any type other than Activity or Fragment throws; a Fragment with no context
         * returns without launching.
         */
        fun start(fragmentOrActivity: Any?, requestCode: Int) {
            var context: Context? = null
            if ( fragmentOrActivity is Activity ) {
                context = fragmentOrActivity
            }  else if ( fragmentOrActivity is Fragment) {
                context = fragmentOrActivity.context ?: return
            } else {
                throw InvalidParameterException("必须是Activity或者Fragment")
            }
            val intent = Intent(context, MusicSearchActivity::class.java)
            // Launches from the original caller so onActivityResult is delivered to that fragment
            // or activity, not to the fragment's host.
            if ( fragmentOrActivity is Activity ) {
                fragmentOrActivity.startActivityForResult(intent, requestCode)
            } else if ( fragmentOrActivity is Fragment) {
                fragmentOrActivity.startActivityForResult(intent, requestCode)
            }
        }
    }

}
