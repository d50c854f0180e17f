/*
 * Returns a SimpleDateFormat per pattern, caching it only for main-thread callers, so the
 * unsynchronized map and formatters stay on one thread; other threads get a new instance each
 * call.
 */
package app.util

import android.os.Looper
import java.text.SimpleDateFormat

object DateFormatCache {

    private val formatCache: HashMap<String, SimpleDateFormat> = hashMapOf()

    fun getDateFormat(format:String):SimpleDateFormat {
        return if(Looper.myLooper() == Looper.getMainLooper()){
            formatCache.getOrPut(format) { SimpleDateFormat(format)}
        } else {
            SimpleDateFormat(format)
        }
    }
}
