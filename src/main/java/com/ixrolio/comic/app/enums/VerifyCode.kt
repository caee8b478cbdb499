package com.ixrolio.comic.app.enums

/** What a verify code is sent for. */
enum class VerifyCode(private val type: Int) {
    /**
     * value() is what getVerifyCode sends as its type: 1 or 2.
     */
    NORMAL(1),
    FIND_PASSWORD(2);

    fun value(): Int = type
}
