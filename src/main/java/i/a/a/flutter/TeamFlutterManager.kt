package i.a.a.flutter

import app.flutter.channel.FlutterCommonChannel
import app.flutter.channel.MaterialResultChannel
import app.flutter.channel.NavigationChannel
import app.flutter.channel.PayChannel
import app.flutter.channel.ReportChannel
import app.flutter.channel.RouteChannel
import app.flutter.channel.SeniorEditorConfigChannel
import app.editor.config.EditorConfigHolder
import com.ai.fly.flutter.FlutterBizActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import app.log.AppLog
import java.util.concurrent.atomic.AtomicBoolean

object TeamFlutterManager {

    var activity: FlutterBizActivity? = null
    /**
     * Guards initFlutter so its body runs only once; it is cleared again while no engine can be made.
     * Later calls only log and return.
     */
    val initialized = AtomicBoolean(false)

    var engine: FlutterEngine? = null
        private set

    /// 在activity中处理结果
    val activityResultHandlers: List<ActivityResultHandler> = listOf(RouteChannel())
    /**
     * The same instance is also placed in handlers below.
     */
    val defaultHandler: MaterialResultChannel = MaterialResultChannel()

    val handlers: MutableList<FlutterHandler> = mutableListOf(
        FlutterCommonChannel(),
        SeniorEditorConfigChannel(),
        NavigationChannel(),
        defaultHandler,
        ReportChannel(),
        PayChannel()
    )

    @Synchronized
    fun initFlutter() {
        AppLog.i("TeamFlutterServiceImpl", "initFlutter")

        if (!initialized.compareAndSet(false, true)) {
            return
        }

        // Without a context in EditorConfigHolder there is no engine yet: clear the flag so a later
        // call initializes.
        engine = EditorConfigHolder.getContext()?.let { FlutterEngine(it) } ?: return initialized.set(false)
        engine?.dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        // Cached under "team_engine_id" so other code can get this engine from FlutterEngineCache
        // by that id.
        FlutterEngineCache.getInstance().put("team_engine_id", engine)

        // 把需要activity回调的列表加入handlers
        for (handler in activityResultHandlers) {
            // Activity-result handlers are appended after the six defaults, so they are bound
            // last. This runs once because of the guard.
            handlers += handler
        }
        // Each handler registers its channels on the engine's DartExecutor, which serves as the
        // BinaryMessenger.
        for (handler in handlers) {
            handler.handle(engine?.dartExecutor!!)
        }
    }
}
