/*
 * Reads the debuggable flag of the running app.
 */
package app.common.util

import android.content.pm.ApplicationInfo
import com.dralavo.commonutil.system.RuntimeContext

object DebugUtil {
    /**
     * True when the installed app is debuggable.
     */
    @JvmStatic
    fun isDebug(): Boolean {
        val flags = RuntimeContext.getContext().applicationInfo.flags
        // Infix and binds tighter than !=, so the bit is masked before it is tested.
        return flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
