/*
 * Gives every object a log infix that writes the message at info level when Logger reports logging
 * enabled.
 */
package app.logging

import android.util.Log
import app.Logger

/**
 * 日志工具
 *
 * @param message 输出内容
 */
infix fun Any.log(message: Any?) {
    if (!Logger.Companion.isLogEnabled()) return
    Log.i("flutter_image_compress", message?.toString() ?: "null")
}
