/*
 * Hosts a SkyEditPlayerView as a Flutter platform view, built on the first getView call from a
 * timeline found through the creation arguments. The "timeline" entry of those arguments is turned
 * into a lookup key by TimelineRegistry.fromMap and resolved with findTimeline; if the entry is
 * missing or not a map, getView throws. The same instance is registered as the play-state,
 * completion and surface listener, and each surface creation or change rewinds to zero and starts
 * playback. dispose destroys the player if one was built.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import com.yy.skymedia.SkyEditPlayerView
import com.yy.skymedia.SkyTimeline
import java.security.InvalidParameterException
import io.flutter.plugin.platform.PlatformView
import i.media.bridge.TimelineRegistry

class SkyPlatformView(
    private val context: Context,
    private val viewId: Int,
    args: Any?
) : PlatformView, SkyEditPlayerView.OnSurfaceHolderCallback, SkyEditPlayerView.OnCompletionListener, SkyEditPlayerView.OnPlayStateListener {

    // Creation arguments with every key turned into its string form.
    private val creationParams: HashMap<String, Any?> = HashMap<String, Any?>().apply {
        // Non-map arguments, including null, leave this map empty, so parseTimeline then returns
        // null and getView throws.
        if (args is Map<*, *>) {
            for ((key, value) in args) {
                put(key.toString(), value)
            }
        }
    }
    private var player: SkyEditPlayerView? = null

    override fun dispose() {
        player?.destroy()
    }

    fun getViewId(): Int {
        return viewId
    }

    override fun getView(): View {
        // Returns the player already built, so repeated calls reuse one view.
        player?.also { return it }

        Log.d("SkyEditPlayerViewTest", "getView() called ${creationParams}")
        val timeline = parseTimeline() ?: throw InvalidParameterException("failed to get SkyTimeline instance.")

        return SkyEditPlayerView(context).apply {
            // Uses the Flutter view id as the Android view id.
            id = getViewId()
            this@SkyPlatformView.player = this
            attachTimeline(timeline)
            setNumberOfLoops(-1)
            onPlayStateListener = this@SkyPlatformView

            onCompletionListener = this@SkyPlatformView

            onSurfaceHolderCallback = this@SkyPlatformView
        }
    }

    override fun onPlayStateChanged(view: SkyEditPlayerView?, state: SkyEditPlayerView.PlayState?) {
        Log.d("SkyEditPlayerViewTest", "onPlayStateChanged() called with: p0 = $view, p1 = $state")
    }

    fun parseTimeline(): SkyTimeline? {
        // A missing key and a null value both count as no timeline.
        val tlObj = creationParams["timeline"] ?: return null

        if (tlObj !is Map<*, *>) {
            Log.d("SkyEditPlayerViewTest", "parseTimeline() called, but timeline param is not a map.")
            return null
        }

        return TimelineRegistry.findTimeline(TimelineRegistry.fromMap(HashMap(tlObj as Map<String, Any>)))
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        Log.d("SkyEditPlayerViewTest", "surfaceChanged() called with: p0 = $holder, p1 = $format, p2 = $width, p3 = $height")
        // Both surface callbacks rewind to zero and play, so playback restarts whenever the
        // surface changes, not just when it is created.
        player?.seek(0.0)
        player?.play()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        Log.d("SkyEditPlayerViewTest", "surfaceCreated() called with: p0 = $holder")
        player?.seek(0.0)
        player?.play()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        Log.d("SkyEditPlayerViewTest", "surfaceDestroyed() called with: p0 = $holder")
    }

    override fun onCompletion(view: SkyEditPlayerView?) {
    }

    override fun onFlutterViewAttached(flutterView: View) {
        super.onFlutterViewAttached(flutterView)
    }
    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }
    override fun onInputConnectionLocked() {
        super.onInputConnectionLocked()
    }
    override fun onInputConnectionUnlocked() {
        super.onInputConnectionUnlocked()
    }

    companion object
}
