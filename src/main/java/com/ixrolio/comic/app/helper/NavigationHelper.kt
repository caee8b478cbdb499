package com.ixrolio.comic.app.helper

import androidx.recyclerview.widget.GridLayoutManager
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.adapter.NavigationAdapter

object NavigationHelper {
    /** Puts the four tabs into MainActivity's bottom bar (cbn), the first one selected. */
    fun initBottom(activity: MainActivity): NavigationAdapter? {
        val adapter = NavigationAdapter(activity)
        // Four spans put the four tabs on one row; with no item animator, a selection change
        // repaints without a fade.
        activity.binding.cbn.layoutManager = GridLayoutManager(activity, 4)
        activity.binding.cbn.itemAnimator = null
        activity.binding.cbn.adapter = adapter
        adapter.setSelected(0)
        return adapter
    }
}
