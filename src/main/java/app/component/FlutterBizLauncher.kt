/*
 * Launches the Flutter business screen for a given id and supplies editor settings. Constructing
 * an instance registers it with EditorConfigHolder, so the holder sees this provider only after
 * one has been created; getContext returns AppHolder.application, which may be null.
 */
package app.component

import android.content.Context

import com.ai.fly.flutter.FlutterBizActivity
import com.ai.fly.flutter.config.SeniorEditorConfig

import app.core.AppHolder
import app.editor.config.EditorConfigHolder
import app.editor.config.EditorConfigProvider

class FlutterBizLauncher : EditorConfigProvider {

    init {
        EditorConfigHolder.setConfig(this)
    }

    fun startBizActivity(context: Context?, bizId: String?) {
        // A null context or id does nothing, with no error.
        if (context != null && bizId != null) {
            val intent = FlutterBizActivity.createIntent(context, bizId)
            context.startActivity(intent)
        }
    }

    override fun getContext(): Context? {
        return AppHolder.application
    }

    override fun getEditorConfig(): SeniorEditorConfig {
        return SeniorEditorConfig(
            "voo",
            "YOUR_APP_KEY",
            ""
        )
    }

}
