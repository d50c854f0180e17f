/*
 * Declares the sharing contract: listing and recording share targets, receiving activity results,
 * and registering WhatsApp share callbacks.
 */
package com.ai.fly.base.service

import android.content.Intent
import androidx.annotation.Keep
import i.a.a.cache.callback.CacheCallback

@Keep
interface ShareService {

    fun getShareList(filter: List<String>?): List<String>

    fun saveShareList(pkg: String?)

    /**
     * FlutterBizActivity calls this for every activity result, before its own result handlers run.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun registerWhatsAppShareListener(callback: CacheCallback?)

    fun unRegisterWhatsAppShareListener(callback: CacheCallback?)
}
