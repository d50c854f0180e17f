/*
 * Singleton usable wherever a () -> Unit is expected; calling it does nothing.
 */
package tv.athena.util.file

object YYFileUtilsRenameFile1 : () -> Unit {
    override operator fun invoke() {
        // 空实现
    }
}
