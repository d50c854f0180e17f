package com.talrovex.edit

import android.content.Intent
import android.os.Looper
import com.ai.fly.flutter.FlutterBizActivity
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import i.a.a.flutter.TeamFlutterManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: the app under Robolectric (VooApplication, then MainActivity, which opens FlutterBizActivity
 * on the cached engine), then the Dart side played from lines `channel method json-arguments` read from the file
 * named by the system property start.lines (standard input when it is "-" or unset); each reply is printed.
 * A method of "-" sends the arguments as a plain message, as pigeon channels take them. Each activity the app starts
 * after the launcher is printed as a line.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val gson = GsonBuilder().serializeNulls().create()

    @Test
    fun run() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val intent = shadowOf(main).nextStartedActivity
        println("started ${intent.component?.className} route=${intent.getStringExtra("RouteName")}")
        Robolectric.buildActivity(FlutterBizActivity::class.java, intent).setup()
        val dart = DartSide(TeamFlutterManager.engine!!.dartExecutor) { channel, call ->
            println("dart <- $channel ${call.method} ${gson.toJson(call.arguments)}")
        }
        val path = System.getProperty("start.lines", "-")
        val reader = if (path == "-") System.`in`.bufferedReader() else File(path).bufferedReader()
        reader.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val parts = line.split(Regex("\\s+"), 3)
            val arguments = parts.getOrNull(2)?.let { toValue(JsonParser.parseString(it)) }
            val method = parts.getOrElse(1) { "" }
            val reply = if (method == "-") dart.send(parts[0], arguments) else dart.call(parts[0], method, arguments)
            println("$line -> " + when (reply) {
                is DartSide.Reply.Success -> gson.toJson(reply.value)
                is DartSide.Reply.Error -> "error " + gson.toJson(listOf(reply.code, reply.message, reply.details))
                DartSide.Reply.NotImplemented -> "not implemented"
                DartSide.Reply.None -> "no reply"
            })
            shadowOf(Looper.getMainLooper()).idle()
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach(::printStarted)
        }
    }

    /** One line for an activity the app started: action, package, type and the shared text or stream. */
    private fun printStarted(started: Intent) {
        val chooser = started.action == Intent.ACTION_CHOOSER
        val intent = if (chooser) started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: started else started
        println("activity ${if (chooser) "chooser of " else ""}${intent.action} package=${intent.`package`} " +
            "type=${intent.type} text=${intent.getCharSequenceExtra(Intent.EXTRA_TEXT)} " +
            "stream=${intent.extras?.get(Intent.EXTRA_STREAM)}")
    }

    private fun toValue(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonArray -> json.asJsonArray.map(::toValue)
        json.isJsonObject -> json.asJsonObject.entrySet().associate { it.key to toValue(it.value) }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.asJsonPrimitive.isString -> json.asString
        Regex("-?\\d+").matches(json.asString) -> json.asLong.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        else -> json.asDouble
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty("start.lines", it) }
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
