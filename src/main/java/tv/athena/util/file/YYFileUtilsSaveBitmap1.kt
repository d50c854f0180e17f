/*
 * Singleton no-argument function object whose invocation has no observable effect.
 */
package tv.athena.util.file

object YYFileUtilsSaveBitmap1 : () -> Unit {
    override operator fun invoke() {
        // 空实现
    }
}
