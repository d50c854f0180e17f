package unnamed

import android.util.Log

object AudioLogger {
    private var level: LogLevel = LogLevel.ERROR

    fun setLevel(newLevel: LogLevel) {
        this.level = newLevel
    }

    fun error(message: String, throwable: Throwable) {
        log(LogLevel.ERROR, message, throwable)
    }

    fun info(message: String) {
        log(LogLevel.INFO, message)
    }

    fun log(level: LogLevel, message: String, throwable: Throwable? = null) {
        // A message passes when its value is at least the configured one; with the default ERROR,
        // only ERROR passes, and NONE lets nothing through.
        if (level.value >= this.level.value) {
            Log.d("AudioPlayers", message, throwable)
        }
    }
}
