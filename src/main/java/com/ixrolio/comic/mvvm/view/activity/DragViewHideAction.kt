/*
 * Hides the activity's drag view by setting it to GONE, which also frees its layout space.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View

class DragViewHideAction(private val comicReadActivity: ComicReadActivity) :
        () -> Unit {
    override fun invoke() {
        comicReadActivity.binding.dragView.visibility = View.GONE
    }

}
