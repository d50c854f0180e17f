/*
 * Adds one category fragment, built from the category in the launching intent, and tags it so it
 * can be found later. The static start launches this screen for a result through the calling
 * fragment, with that fragment's request code.
 */
package com.bi.musicstore.music.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.musicstore.res.AppResources
import com.bi.musicstore.music.MusicCategory

/** Screen of one category's music list; the chosen track goes back to the fragment that opened it. */
class MusicCategoryActivity : MSBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes.music_search_activity)
        // After recreation the fragment manager restores the tagged fragment itself, so a new one
        // is added only on first creation; without this check the list would be stacked twice.
        if (supportFragmentManager.findFragmentByTag(MusicCategoryFragment.TAG) == null) {
            val category = intent.getParcelableExtra<MusicCategory>(EXTRA_CATEGORY)
            supportFragmentManager.beginTransaction()
                .add(AppResources.IdRes.fragment_container, MusicCategoryFragment.newInstance(category), MusicCategoryFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "ms_extra_category"

        fun start(fragment: Fragment, category: MusicCategory, requestCode: Int) {
            // A fragment with no context is not attached, so the launch is skipped silently.
            val context = fragment.context ?: return
            fragment.startActivityForResult(
                Intent(context, MusicCategoryActivity::class.java).putExtra(EXTRA_CATEGORY, category), requestCode)
        }
    }
}
