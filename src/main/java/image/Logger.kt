package image

/** The image-compress plugin logs when the app's log switch is on. */
object Logger {
    fun isEnabled(): Boolean = app.Logger.isLogEnabled()
}
