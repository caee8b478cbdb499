package com.ixrolio.comic.mvvm.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Title-bar container: adds the status bar height to its top padding, so content placed under a
 * transparent status bar starts below it.
 */
class ImmersiveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) resources.getDimensionPixelSize(id) else 0
        setPadding(paddingLeft, paddingTop + statusBar, paddingRight, paddingBottom)
    }
}
