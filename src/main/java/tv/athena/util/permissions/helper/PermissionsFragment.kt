package tv.athena.util.permissions.helper

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import tv.athena.util.permissions.activity.ActivityResultCallback
import tv.athena.util.permissions.callback.PermissionResultCallback

/**
 * only typical activity ability of fragment
 *
 */
class PermissionsFragment : Fragment() {
        companion object

    /**
     * Using array is just a way to simplify code and not a hard requirement.
     *
     *
     * It just simplifies code on managing the remark index
     *
     */

    val requestCallbacks =   SparseArray<Any>()  // requestCode : Callback


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so pending entries in requestCallbacks
        // outlive the rebuilt activity.
        retainInstance = true


    }


    /**
     * 具体操作
     * 正如下面你看到的onActivityResult和onRequestPermissionsResult那样，我们把具体的返回处理都交给外部传进来的回调函数，
     * 外部只要实现具体的onResult方法，就能处理相应的返回。
     */

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // An unknown request code gives null, and the type check below skips it.
        val callback = requestCallbacks.get(requestCode)
        if (callback is PermissionResultCallback) callback.onResult(permissions, grantResults)
        // Removed even when the type did not match, so each request code is answered at most once.
        requestCallbacks.remove(requestCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = requestCallbacks.get(requestCode)
        // resultCode and data are not passed to the callback.
        if (callback is ActivityResultCallback) callback.onResult()
        requestCallbacks.remove(requestCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
