package com.ai.fly.flutter

import android.content.Context

/**
 * Opens Flutter pages: init prepares the engine, toFlutter starts the page of a route.
 */
interface FlutterBizService {
    fun init()

    fun toFlutter(context: Context?, route: String?)
}
