/*
 * Handles single taps in the reader. An open progress control, checked first, or an open
 * brightness control is closed together with the panel, and that uses up the tap. Otherwise the
 * tap's height on the screen decides whether to scroll or to toggle the panel.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.MotionEvent
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.view.widget.ComicViewHelper

class ScreenTapAction(
    private val readActivity: ComicReadActivity,
    private val comicViewController: ComicViewHelper
) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        if (readActivity.isOpenProgress) {
            comicViewController.closeProgress()
            comicViewController.closePanel()
            return
        }

        if (readActivity.isOpenBrightness) {
            comicViewController.closeBrightness()
            comicViewController.closePanel()
            return
        }

        val y = event.y
        // With an 1800-pixel screen the bands are 600 high: a tap at y 300 scrolls up 1200, at 900
        // toggles the panel, at 1500 scrolls down 1200.
        val bandHeight = Constant.screenHeight / 3f

        // Top third scrolls up, middle third toggles the panel, bottom third scrolls down
        when {
            y < bandHeight -> readActivity.binding.rv.smoothScrollBy(0, (-bandHeight * 2).toInt())
            y < bandHeight * 2 -> when {
                readActivity.isOpenPanel -> comicViewController.closePanel()
                else -> comicViewController.openPanel()
            }
            else -> readActivity.binding.rv.smoothScrollBy(0, (bandHeight * 2).toInt())
        }
    }
}
