/*
 * Host-app hooks that report login state, open the login page and open feedback for one track.
 */
package com.bi.musicstore.music

import android.app.Activity

interface IBizService {
    fun gotoLoginPage(activity: Activity)
    fun isLogin(): Boolean
    fun gotoFeedbackActivity(activity: Activity, music: MusicItem)
}
