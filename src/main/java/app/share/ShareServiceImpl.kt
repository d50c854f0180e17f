/*
 * Keeps an ordered list of share targets, which is stored as JSON in SharedPrefs and completed
 * from the share_ary resource at construction. It also relays the result of the request-2020 share
 * to registered callbacks. saveShareList moves a chosen entry to the front and writes the list
 * back, and getShareList returns the list minus any excluded entries.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import i.a.a.cache.callback.CacheCallback
import app.cache.common.R
import app.cache.common.ShareKeys
import app.util.fromJson
import app.util.toJson
import com.ai.fly.base.service.ShareService
import com.google.gson.reflect.TypeToken
import lib.common.util.SharedPrefs
import app.platform.base.report.statistics.StatisticsTracker
import app.log.AppLog as Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

@ServiceRegister(
        serviceInterface = ShareService::class)
class ShareServiceImpl : ShareService {

    var shareList = mutableListOf<String>()


    init {
        val str = SharedPrefs.getString(ShareKeys.SHARE_LIST, "")
        if (!TextUtils.isEmpty(str)) {
            val typeToken = object : TypeToken<ArrayList<String>>() {}
            shareList = fromJson<Any>(str, typeToken.type) as MutableList<String>
        }
        val stringArray =
            RuntimeInfo.sAppContext.getResources().getStringArray(R.array.share_ary)
        // Resource entries missing from the saved list are appended at the end, and the saved
        // order is kept. Example: saved [a, b] with resources [a, b, c] becomes [a, b, c]. The
        // merged list is not written back until saveShareList runs.
        if (shareList.isEmpty() || shareList.size != stringArray.size) {
            stringArray.forEach {
                if (!shareList.contains(it)) {
                    shareList.add(it)
                }
            }
        }
    }

    override fun getShareList(filter: List<String>?): List<String> {
        // A null filter returns every entry; otherwise the listed entries are dropped and the
        // order is kept.
        return shareList.filter { filter ==null || !filter.contains(it) }
    }

    override fun saveShareList(pkg: String?) {
        // Index 0 means the entry is already first, so nothing changes and nothing is saved. An
        // absent pkg has index -1 and is inserted at the front. Example: [a, b, c] with c gives
        // [c, a, b].
        if (!TextUtils.isEmpty(pkg) && shareList.indexOf(pkg!!) != 0) {
            shareList.remove(pkg)
            shareList.add(0, pkg)
            val json = toJson(shareList)
            SharedPrefs.putString(ShareKeys.SHARE_LIST, json)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val REQUEST_WHATSAPP_SHARE_CODE = 2020
        if (requestCode == REQUEST_WHATSAPP_SHARE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.log("ShareServiceImpl", "whatsapp share success")
                StatisticsTracker.getInstance().onEvent("ShareWhatsAppSuccess")
                // Iterating over a copy lets a callback unregister itself during dispatch without
                // changing the list being walked.
                val curList = ArrayList<CacheCallback>()
                curList.addAll(whatsAppListeners)
                curList.forEach {
                    it.onResult(it.hashCode(), "WA")
                }
            } else {
                Logger.log("ShareServiceImpl", "whatsapp share fail")
                StatisticsTracker.getInstance().onEvent("ShareWhatsAppFail")
                val curList = ArrayList<CacheCallback>()
                curList.addAll(whatsAppListeners)
                curList.forEach {
                    it.onFailure(it.hashCode(), "WA")
                }
            }
        }
    }

    val whatsAppListeners = mutableListOf<CacheCallback>()
    /**
     * Null callbacks and callbacks already registered are ignored, so each callback is notified
     * once per result.
     */
    override fun registerWhatsAppShareListener(callback: CacheCallback?) {
        if (callback != null) {
            if (!whatsAppListeners.contains(callback)) {
                whatsAppListeners.add(callback)
            }
        }
    }

    override fun unRegisterWhatsAppShareListener(callback: CacheCallback?) {
        callback?.let {
            whatsAppListeners.remove(it)
        }
    }

    class ShareServiceExtras {

    }

}
