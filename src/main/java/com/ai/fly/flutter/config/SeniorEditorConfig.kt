package com.ai.fly.flutter.config

import androidx.annotation.Keep

/**
 * 高级编辑器调用的相关配置参数等
 */
@Keep
data class SeniorEditorConfig(val appName: String,val appKey: String,val appSecret: String)
