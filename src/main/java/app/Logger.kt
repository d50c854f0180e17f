package app

/**
 * Switch for the image-compress plugin's log lines.
 */
class Logger {
    companion object {
        @JvmStatic
        var enabled = false

        @JvmStatic
        fun isLogEnabled() = enabled

        @JvmStatic
        fun isEnabled() = enabled
    }
}
