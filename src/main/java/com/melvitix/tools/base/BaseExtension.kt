package com.melvitix.tools.base

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvitix.tools.utils.SharedPreferencesUtils

/**
 * Kotlin helpers, used as `with(BaseExtension) { }`, `BaseExtension { }` or by member import.
 */
object BaseExtension {

    @PublishedApi
    internal val gson = Gson()

    operator fun <R> invoke(block: BaseExtension.() -> R): R = block()

    /**
     * JSON to T; null for null, empty or unreadable input.
     */
    inline fun <reified T> String?.asEntity(): T? = try {
        // The anonymous TypeToken keeps T's generic arguments, so List<X> reads back as a list of
        // X.
        if (isNullOrEmpty()) null else gson.fromJson<T>(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }

    /**
     * JSON of the receiver; null for null.
     */
    fun Any?.asJson(): String? = this?.let { gson.toJson(it) }

    /**
     * The JVM name avoids a clash with the extension above, which also compiles to asJson(Object).
     */
    @JvmName("toJson")
    fun asJson(any: Any?): String? = any.asJson()

    fun Boolean.toInt(): Int = if (this) 1 else 0

    /**
     * A stored preference, as SharedPreferencesUtils.get.
     */
    inline fun <reified T> get(key: String): T? = SharedPreferencesUtils.get<T>(key)

    /**
     * The receiver as spannable text whose first occurrence of [text] is coloured and, given
     * [clickSpanable], clickable (links work once the result is shown through [load]).
     */
    fun String.toSpannableString(text: String, color: Int? = null, clickSpanable: (() -> Unit)? = null): SpannableStringBuilder =
        SpannableStringBuilder(this).also { it.span(indexOf(text), text.length, color, clickSpanable) }

    /**
     * Shorthand with a non-null colour and a required listener.
     */
    @JvmName("toSpannableStringListener")
    fun String.toSpannableString(text: String, textColor: Int, listener: () -> Unit): SpannableStringBuilder =
        toSpannableString(text, textColor, clickSpanable = listener)

    /**
     * Makes [textToAppend] coloured and, given [clickSpanable], clickable: its first occurrence in
     * the text (callers pass a segment already there), else appended at the end.
     */
    fun SpannableStringBuilder.append(
        textToAppend: String,
        color: Int? = null,
        clickSpanable: (() -> Unit)? = null
    ): SpannableStringBuilder {
        // append here is the builder's own member, which wins over this extension, so it does not
        // recurse. Example: in "Agree to Terms", "Terms" is found at 9 and spans 9..14; a missing
        // segment is appended and spans from the old length.
        val start = indexOf(textToAppend).takeIf { it >= 0 } ?: length.also { append(textToAppend) }
        span(start, textToAppend.length, color, clickSpanable)
        return this
    }

    @JvmName("appendListener")
    fun SpannableStringBuilder.append(textToAppend: String, textColor: Int, listener: () -> Unit): SpannableStringBuilder =
        append(textToAppend, textColor, clickSpanable = listener)

    /**
     * Shows the text in [textView] with its links clickable.
     */
    fun CharSequence.load(textView: TextView) {
        textView.text = this
        // LinkMovementMethod makes ClickableSpan taps fire, and the transparent highlight hides
        // the press colour.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    private fun SpannableStringBuilder.span(start: Int, length: Int, color: Int?, click: (() -> Unit)?) {
        // No span when the text was not found (start -1) or is empty.
        if (start < 0 || length == 0) return
        val end = start + length
        // A click span draws the colour itself, so no ForegroundColorSpan is added alongside it.
        if (click != null) {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = click()

                override fun updateDrawState(ds: TextPaint) {
                    // Without a colour the link keeps the theme's link colour; the underline is
                    // removed either way.
                    if (color != null) ds.color = color else super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (color != null) {
            setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
