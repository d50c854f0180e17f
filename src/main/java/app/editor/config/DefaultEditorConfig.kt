/*
 * Fallback editor configuration that returns empty strings for all three SeniorEditorConfig
 * arguments and no Context.
 */
package app.editor.config

import android.content.Context
import com.ai.fly.flutter.config.SeniorEditorConfig

class DefaultEditorConfig : EditorConfigProvider {
    override fun getEditorConfig(): SeniorEditorConfig {
        return SeniorEditorConfig("","","")
    }

    override fun getContext(): Context? {
        return null
    }
}
