package com.bi.musicstore.music.beat

import com.bi.musicstore.music.MusicItem
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Beat data of store tracks (the levels the clip dialog's waveform draws), read from each track's downloaded beat config file (JSON) and kept by track id. */
object MSBeatManager {
    class MusicBeatConfig(@JvmField val mPcmInfos: FloatArray?)

    private val cache = ConcurrentHashMap<Long, MusicBeatConfig>()

    fun checkBeatConfig(music: MusicItem?) {
        val path = music?.beatConfigPath
        if (music == null || path.isNullOrEmpty() || cache.containsKey(music.id) || !File(path).isFile) return
        try {
            Gson().fromJson(File(path).readText(), MusicBeatConfig::class.java)?.let { cache[music.id] = it }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getMusicBeatConfigFromCache(id: Long): MusicBeatConfig? = cache[id]
}
