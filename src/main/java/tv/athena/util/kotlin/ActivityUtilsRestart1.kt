/*
 * Singleton taking an Intent and ignoring it; invocation has no effect.
 */
package tv.athena.util.kotlin

import android.content.Intent

object ActivityUtilsRestart1 : (Intent) -> Unit {
    override operator fun invoke(data: Intent) {
        // 空实现
    }
}
