/*
 * Switches the keep-screen-on flag of the current activity's window on or off and reports its
 * state. An activity must be set first, or setWakelock and getStatus throw NoActivityException.
 * The flag changes only when it differs from the requested state.
 */
package app.wakelock

import android.app.Activity
import android.view.WindowManager
import app.wakelock.Messages.WakelockMessage
import app.wakelock.Messages.WakelockStatus
import creativemaybeno.wakelock.NoActivityException

class WakelockController {
    @JvmField
    var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setWakelock(wakelock: WakelockMessage) {
        val localActivity = activity ?: throw NoActivityException()
        val isKeepScreenUp = isKeepScreenOn()

        // A message whose isKeepScreenOn is null throws here, after the activity check has passed.
        if (wakelock.isKeepScreenOn!!) {
            if (!isKeepScreenUp) {
                localActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            if (isKeepScreenUp) {
                localActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    fun getStatus(): WakelockStatus {
        if (activity == null) {
            throw NoActivityException()
        }
        val wakelockStatus = WakelockStatus()
        wakelockStatus.setKeepScreenOn(isKeepScreenOn())
        return wakelockStatus
    }

    fun isKeepScreenOn(): Boolean {
        // The bit is read straight from the window attributes, so changes made elsewhere are seen
        // too; this needs a non-null activity.
        return activity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
    }
}
