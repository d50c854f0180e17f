/*
 * Holds shared singletons, each built on first read: a main-thread Handler and one StrictChecker
 * and one DoubleChecker instance.
 */
package tv.athena.util.permissions.helper

import android.os.Handler
import android.os.Looper
import tv.athena.util.permissions.checker.DoubleChecker
import tv.athena.util.permissions.checker.StrictChecker

/**
 * @description 授权helper类
 */
object PermissionHelper {

    /**
     * Default Kotlin lazy is synchronized, so all threads receive the same Handler.
     */
    val MAIN_HANDLER by lazy { Handler(Looper.getMainLooper()) }

    val STRICT_CHECKER by lazy { StrictChecker() }

    val DOUBLE_CHECKER by lazy { DoubleChecker() }

}
