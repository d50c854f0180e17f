/*
 * Converts media settings between the Sky* classes and the FltMedia bridge classes in both
 * directions, field by field. Integer fields widen to Long going to Flt and narrow back with
 * toInt. Encoding params convert their nested video and audio params with the same functions. Two
 * private helpers map between float arrays and lists of Doubles, and two shared FltBool values are
 * prebuilt.
 */
package com.yy.skymedia

import media.bridge.FltMedia.FltAudioParams
import media.bridge.FltMedia.FltBool
import media.bridge.FltMedia.FltEncodingParams
import media.bridge.FltMedia.FltTimeRange
import media.bridge.FltMedia.FltVideoParams

/**
 * Null stays null, and each float is widened to Double; for example, [1.5f] gives [1.5].
 */
private fun FloatArray?.toArrayList(): ArrayList<Double>? {
    if (this == null) {
        return null
    }
    val result = arrayListOf<Double>()
    for (i in this) result.add(i.toDouble())
    return result
}

private fun ArrayList<*>?.toFloatArray(): FloatArray? {
    if (this == null) {
        return null
    }
    // Any element that is not a Number, including null, becomes 0.0f, so the result always has the
    // list's size.
    return this.map {
        when (it) {
            is Number -> it.toFloat()
            else -> 0.0f
        }
    }.toFloatArray()
}

fun SkyVideoParams.toFltSkyVideoParams(): FltVideoParams {
    val vp = FltVideoParams()
    vp.width = width.toLong()
    vp.height = height.toLong()
    vp.frameRate = frameRate
    vp.scaleMode = scaleMode.toLong()
    return vp
}

fun FltVideoParams.toSkyVideoParams(): SkyVideoParams {
    val vp = SkyVideoParams()
    // toInt keeps the low 32 bits, so a Long outside Int range wraps instead of failing.
    vp.width = width.toInt()
    vp.height = height.toInt()
    vp.frameRate = frameRate
    vp.scaleMode = scaleMode.toInt()
    return vp
}

fun SkyAudioParams.toFltSkyAudioParams(): FltAudioParams {
    val ap = FltAudioParams()
    ap.format = format.toLong()
    ap.channelCount = channelCount.toLong()
    ap.sampleRate = sampleRate.toLong()
    return ap
}

fun FltAudioParams.toSkyAudioParams(): SkyAudioParams {
    val ap = SkyAudioParams()
    ap.format = format.toInt()
    ap.channelCount = channelCount.toInt()
    ap.sampleRate = sampleRate.toInt()
    return ap
}

fun SkyEncodingParams.toFltSkyEncodingParams(): FltEncodingParams {
    val ep = FltEncodingParams()
    ep.isVideoEnabled = isVideoEnabled
    ep.isVideoHardencode = isVideoHardencode
    ep.videoBitRate = videoBitRate
    // Nested params go through the converters above, giving new Flt objects rather than shared
    // ones.
    ep.videoParams = videoParams.toFltSkyVideoParams()
    ep.isAudioEnabled = isAudioEnabled
    ep.audioBitRate = audioBitRate
    ep.audioParams = audioParams.toFltSkyAudioParams()
    ep.durationMode = durationMode.toLong()
    ep.notifyProgressInterval = notifyProgressInterval.toLong()
    return ep
}

fun FltEncodingParams.toSkyEncodingParams(): SkyEncodingParams {
    val ep = SkyEncodingParams()
    ep.isVideoEnabled = isVideoEnabled
    ep.isVideoHardencode = isVideoHardencode
    ep.videoBitRate = videoBitRate
    ep.videoParams = videoParams.toSkyVideoParams()
    ep.isAudioEnabled = isAudioEnabled
    ep.audioBitRate = audioBitRate
    ep.audioParams = audioParams.toSkyAudioParams()
    ep.durationMode = durationMode.toInt()
    ep.notifyProgressInterval = notifyProgressInterval.toInt()
    return ep
}

fun SkyTimeRange.toFltSkyTimeRange(): FltTimeRange {
    val tr = FltTimeRange()
    tr.beginTime = beginTime
    tr.endTime = endTime
    return tr
}

fun FltTimeRange.toSkyTimeRange(): SkyTimeRange {
    val tr = SkyTimeRange()
    tr.beginTime = beginTime.toDouble()
    tr.endTime = endTime.toDouble()
    return tr
}

/**
 * Both are single top-level instances, so every user shares them and a change to value is seen by
 * all.
 */
val FltBoolFalse = FltBool().also { it.value = false }
val FltBoolTrue = FltBool().also { it.value = true }
