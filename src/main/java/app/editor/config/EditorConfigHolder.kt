/*
 * Process-wide provider that forwards both calls to a replaceable delegate, which is
 * DefaultEditorConfig until setConfig installs another.
 */
package app.editor.config

import android.content.Context
import com.ai.fly.flutter.config.SeniorEditorConfig

object EditorConfigHolder : EditorConfigProvider {
    private var config: EditorConfigProvider = DefaultEditorConfig()

    fun setConfig(config: EditorConfigProvider) {
        this.config = config
    }

    override fun getEditorConfig(): SeniorEditorConfig = config.getEditorConfig()

    override fun getContext(): Context? {
        return config.getContext()
    }

}
