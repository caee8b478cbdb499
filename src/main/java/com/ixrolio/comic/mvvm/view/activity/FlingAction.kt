/*
 * Fling handler that closes the reader's control panel when the vertical fling speed exceeds 2000
 * in either direction; horizontal speed and the start event are ignored.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.MotionEvent
import com.ixrolio.comic.mvvm.view.widget.ComicViewHelper
import kotlin.math.abs

class FlingAction(private val comicViewController: ComicViewHelper) : (MotionEvent?, MotionEvent, Float, Float) -> Unit {

    override fun invoke(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ) {
        if (abs(velocityY) > 2000f) {
            comicViewController.closePanel()
        }
    }
}
