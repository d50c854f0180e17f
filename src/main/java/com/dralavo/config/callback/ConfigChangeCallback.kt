package com.dralavo.config.callback

import androidx.annotation.Keep

/**
 * 配置变化回调
 */
@Keep
interface ConfigChangeCallback {

    /**
     * 配置项变化时回调
     *
     * @param key 这个回调对应的KEY
     */
    fun keyChanged(key: String)
}
