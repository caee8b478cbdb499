package com.melvitix.tools.utils

import java.security.MessageDigest

/**
 * toMD5 uses %02x, which keeps leading zeros, so the result is always 32 characters.
 */
object Md5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    fun String.toMD5(): String =
        MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
