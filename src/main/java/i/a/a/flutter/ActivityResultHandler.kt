/*
 * Extends FlutterHandler with an onActivityResult hook that returns a Boolean.
 */
package i.a.a.flutter

import android.content.Intent

interface ActivityResultHandler : FlutterHandler {
    /**
     * 对activity回调的支持
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
