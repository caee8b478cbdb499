package com.ixrolio.comic.mvvm.view.utils

import android.util.Base64

/**
 * Salted Base64, the server's encoding of some payloads (chapter list, cashier desk, pay strings):
 * Base64 of SALT followed by the UTF-8 text. The stub server shares the salt.
 */
object Base64Util {
    private const val SALT = "ixrolio.comic:"

    /** The text, or null when [s] is null or not salted Base64. */
    @JvmName("decode")
    fun decodeSaltToString(s: String?): String? = s.decodeSaltToString()

    fun String?.decodeSaltToString(): String? {
        val text = try {
            String(Base64.decode(this ?: return null, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return if (text.startsWith(SALT)) text.substring(SALT.length) else null
    }
}
