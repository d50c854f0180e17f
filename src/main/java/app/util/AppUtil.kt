package app.util

import android.content.pm.PackageManager
import com.dralavo.commonutil.system.RuntimeContext

object AppUtil {
    /**
     * Reads the given meta-data keys of the app's manifest into one map; a key the manifest lacks maps to null.
     */
    @JvmStatic
    fun merge(vararg keys: String): Map<String, String?> {
        val context = RuntimeContext.getContext()
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        return keys.associateWith { metaData?.get(it)?.toString() }
    }
}
