package com.bi.musicstore.music

/** A music service answer: code >= 0 is success. */
class MusicResult<T>(val code: Int, val msg: String?, val data: T?)
