/*
 * Receives event reports from Dart on a method channel and forwards them either to
 * StatisticsTracker or to the StatisticsService looked up through AxisCenter. Both paths expect a
 * map holding String "eid" and "label" and an optional "property" map. They flatten the property
 * values into strings with toStringMap, then answer true, or an error with code "-2" if parsing
 * throws. The channel object is not kept; only its handler stays registered on the messenger.
 */
package app.flutter.channel

import android.util.Log
import i.a.a.flutter.FlutterHandler
import app.platform.base.report.statistics.StatisticsTracker
import com.ai.fly.base.service.StatisticsService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.log.AppLog
import axis.center.AxisCenter

class ReportChannel : FlutterHandler {

    override fun handle(binaryMessenger: BinaryMessenger) {
        MethodChannel(binaryMessenger, "com.ai.fly/report").setMethodCallHandler { call, result ->
            handleCall(call, result)
        }
    }

    private fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names other than these two get no reply at all, because there is no else branch
        // calling notImplemented.
        when (call.method) {
            "report" -> {
                reportEvent(call.arguments, result)
            }
            "reportAdjust" -> {
                reportAdjustEvent(call.arguments, result)
            }
        }
    }

    private fun reportEvent(requestParams: Any?, result: MethodChannel.Result) {
        AppLog.i(TAG, "report $requestParams")
        try {
            // A non-map argument, or a missing or non-String "eid" or "label", makes these casts
            // throw, and the catch answers with error "-2"; "property" uses a safe cast, so a
            // non-map there becomes null.
            val hiddoParams = requestParams as Map<String, Any?>
            val eid = hiddoParams["eid"] as String
            val label = hiddoParams["label"] as String
            val attach = hiddoParams["property"] as? Map<String, Any?>

            StatisticsTracker.getInstance().reportEventWithMap(eid, label, toStringMap(attach))

            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "Report to hiddo fail!", e)
            result.error("-2", "参数解析失败", null)
        }
    }

    private fun reportAdjustEvent(requestParams: Any?, result: MethodChannel.Result) {
        AppLog.debug(TAG, "report adjust $requestParams")
        try {
            val hiddoParams = requestParams as Map<String, Any?>
            val eid = hiddoParams["eid"] as String
            val label = hiddoParams["label"] as String
            val attach = hiddoParams["property"] as? Map<String, Any?>
            val statisticsService = AxisCenter.factory.getService(StatisticsService::class.java)
            // When no StatisticsService is registered, nothing is reported, yet the call still
            // answers success true.
            statisticsService?.reportAdjust(eid, label, toStringMap(attach))

            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "Report to adjust fail!", e)
            result.error("-2", "参数解析失败", null)
        }
    }

    /**
     * A null map yields an empty map; null values are skipped and other values become their
     * toString, so {"count": 3, "name": null} becomes {"count": "3"}.
     */
    private fun toStringMap(map: Map<String, Any?>?): HashMap<String, String> {
        val stringMap = HashMap<String, String>()
        if (null != map) {
            for (entry in map.entries) {
                val key = entry.key
                val value = entry.value ?: continue
                if (value is String) {
                    stringMap[key] = value
                } else {
                    stringMap[key] = value.toString()
                }
                AppLog.i("whs", "key:$key, value:$value")
            }
        }
        return stringMap
    }

    companion object {

        private const val TAG = "FlutterReportChannel"
    }
}
