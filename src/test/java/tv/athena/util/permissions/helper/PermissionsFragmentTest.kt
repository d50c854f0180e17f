/*
 * Checks that PermissionsFragment sends each result to the callback stored under its request code
 * in requestCallbacks, and does so only once. The second call for code 1 and the second call for
 * code 2 reach nothing, so granted keeps only the first grant result (0) and activityResults stays
 * at 1.
 */
package tv.athena.util.permissions.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.util.permissions.activity.ActivityResultCallback
import tv.athena.util.permissions.callback.PermissionResultCallback

@RunWith(RobolectricTestRunner::class)
class PermissionsFragmentTest {
    @Test
    fun resultsReachTheCallbackOfTheirRequestCodeOnce() {
        val fragment = PermissionsFragment()
        val granted = ArrayList<Int>()
        var activityResults = 0
        fragment.requestCallbacks.put(1, object : PermissionResultCallback {
            override fun onResult(permissions: Array<out String>, grantResults: IntArray) { granted.addAll(grantResults.toList()) }
        })
        fragment.requestCallbacks.put(2, object : ActivityResultCallback {
            override fun onResult() { activityResults++ }
        })
        fragment.onRequestPermissionsResult(1, arrayOf("android.permission.CAMERA"), intArrayOf(0))
        fragment.onRequestPermissionsResult(1, arrayOf("android.permission.CAMERA"), intArrayOf(-1))
        fragment.onActivityResult(2, 0, null)
        fragment.onActivityResult(2, 0, null)
        assertEquals(listOf(0), granted)
        assertEquals(1, activityResults)
    }
}
