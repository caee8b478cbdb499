package com.ixrolio.comic.mvvm.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat

/**
 * A SwitchCompat whose [setOnCheckedChanged] listener hears only changes the user makes (tap or
 * drag); setting isChecked / setChecked from code does not call it.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {

    private var onCheckedChanged: ((Boolean) -> Unit)? = null
    private var byUser = false

    fun setOnCheckedChanged(listener: (Boolean) -> Unit) {
        onCheckedChanged = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Changes made while the touch is handled count as the user's. finally clears the flag
        // even if super throws.
        byUser = true
        try {
            return super.onTouchEvent(ev)
        } finally {
            byUser = false
        }
    }

    override fun performClick(): Boolean {
        // A toggle through performClick also counts as the user's.
        byUser = true
        try {
            return super.performClick()
        } finally {
            byUser = false
        }
    }

    override fun setChecked(checked: Boolean) {
        // Read before super so it compares against the old state.
        val changed = checked != isChecked
        super.setChecked(checked)
        // Called from the super constructor too, before the listener exists.
        if (changed && byUser) onCheckedChanged?.invoke(checked)
    }
}
