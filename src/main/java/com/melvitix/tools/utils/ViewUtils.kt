package com.melvitix.tools.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Each helper comes in two forms, ViewUtils.x(view) and view.x(); the extension forms carry
 * another JVM name so both can live here.
 */
object ViewUtils {

    /**
     * Disables the view for [time] ms, blocking repeated taps.
     */
    fun delay(view: View, time: Long) {
        view.isEnabled = false
        // The extension form defaults to 1000 ms, while this form needs an explicit time.
        view.postDelayed({ view.isEnabled = true }, time)
    }

    @JvmName("delayView")
    fun View.delay(time: Long = 1000) = delay(this, time)

    fun hideKeyboard(view: View) {
        // Nothing happens when no InputMethodManager is available.
        inputMethodManager(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmName("hideKeyboardView")
    fun View.hideKeyboard() = hideKeyboard(this)

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    fun autoShowKeyboard(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Posted so the keyboard is requested after focus has been taken.
        view.post { inputMethodManager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    }

    @JvmName("autoShowKeyboardView")
    fun View.autoShowKeyboard() = autoShowKeyboard(this)

    /**
     * Adds the status bar height to the view's top padding.
     */
    fun paddingTopByStatusBar(view: View) {
        // Adds on every call, so calling twice doubles the offset.
        view.setPadding(
            view.paddingLeft, view.paddingTop + statusBarHeight(view.context), view.paddingRight, view.paddingBottom
        )
    }

    @JvmName("paddingTopByStatusBarView")
    fun View.paddingTopByStatusBar() = paddingTopByStatusBar(this)

    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when the platform has no such dimen.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
