/*
 * Scroll gesture handler that closes the control panel on every scroll event and raises
 * scrollCount from 0 to 1 on the first one; this handler never raises it past 1.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.MotionEvent
import com.ixrolio.comic.mvvm.view.widget.ComicViewHelper

class ScrollStartAction(
    private val readActivity: ComicReadActivity,
    private val comicViewController: ComicViewHelper
) : (MotionEvent?, MotionEvent, Float, Float) -> Unit {

    override fun invoke(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ) {
        if (readActivity.scrollCount == 0) {
            readActivity.scrollCount++
        }

        comicViewController.closePanel()
    }
}
