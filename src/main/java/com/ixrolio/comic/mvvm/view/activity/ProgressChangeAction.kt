/*
 * Stores the progress value, truncated toward zero, as readProgress; for example, 3.9 becomes 3.
 */
package com.ixrolio.comic.mvvm.view.activity

class ProgressChangeAction(private val readActivity: ComicReadActivity) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        readActivity.readProgress = progress.toInt()
    }
}
