/*
 * Singleton that can be passed as a () -> Unit and does nothing.
 */
package tv.athena.util.image

object YYImageUtilsDecodeResource2 : () -> Unit {
    override operator fun invoke() {
        // 空实现
    }
}
