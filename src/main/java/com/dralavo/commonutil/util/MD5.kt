package com.dralavo.commonutil.util

import java.security.MessageDigest

object MD5 {
    /** Lower-case hex MD5 of the string's UTF-8 bytes; null counts as "". */
    @JvmStatic
    fun md5(text: String?): String =
        MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray()).joinToString("") { "%02x".format(it) }
}
