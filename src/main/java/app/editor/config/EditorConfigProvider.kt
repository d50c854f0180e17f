/*
 * Contract for supplying the editor configuration and an optional Context.
 */
package app.editor.config

import android.content.Context
import com.ai.fly.flutter.config.SeniorEditorConfig

interface EditorConfigProvider {
    fun getEditorConfig(): SeniorEditorConfig
    fun getContext(): Context?
}
