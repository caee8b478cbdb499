/*
 * Dialog that calls onTouchOutside on an ACTION_DOWN beyond its window plus touch slop, then still
 * passes the event to Dialog.
 */
package com.melvitix.tools.base

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

class BaseDialog : Dialog {

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context) : super(context)

    var onTouchOutside: (() -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (isOutOfBounds(context, event)) onTouchOutside?.invoke()
        }
        return super.onTouchEvent(event)
    }

    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decor = window?.decorView ?: return false
        // With slop 10 and a decor 300 wide, x = -11 or 311 counts as outside, while x = 305 does
        // not.
        return (x < -slop) || (y < -slop) || (x > (decor.width + slop))
                || (y > (decor.height + slop))
    }
}
