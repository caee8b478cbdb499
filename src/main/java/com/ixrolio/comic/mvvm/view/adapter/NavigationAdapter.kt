/*
 * Builds its four tabs once in init from string resources and keeps the highlight in a single
 * field, selected. setSelected moves the highlight by rebinding only the old and new rows. Each
 * TabHolder compares its own position with selected when it is drawn.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemNavigationBinding
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter
import com.melvitix.tools.base.BaseMultipleViewHolder

/**
 * Bottom navigation: four tabs (home, shelf, VIP, mine); [setSelected] marks the selected one. Tab taps
 * go to the setOnItemClick listener (the holder's position is the tab index).
 */
class NavigationAdapter(context: Context) : BaseMultipleRecyclerViewAdapter(context) {
    /**
     * A value of -1 means no tab is highlighted yet.
     */
    private var selected = -1

    init {
        set(
            listOf(R.string.widget_nav_home, R.string.widget_nav_shelf, R.string.widget_nav_vip, R.string.widget_nav_mine)
                .map { TabHolder(it) }
        )
    }

    fun setSelected(position: Int) {
        // Re-selecting the current tab does nothing. Moving from 0 to 2 rebinds rows 0 and 2, and
        // the first call, made from -1, rebinds only the new row.
        if (position == selected) return
        val old = selected
        selected = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    private inner class TabHolder(title: Int) : BaseMultipleViewHolder<ItemNavigationBinding, Int>(title) {
        override var layout: Int = R.layout.item_navigation

        override fun setViewBinding(view: View): ItemNavigationBinding = ItemNavigationBinding.bind(view)

        override fun show(context: Context, binding: ItemNavigationBinding, data: Int?, position: Int) {
            val on = position == selected
            data?.let { binding.tvName.setText(it) }
            binding.tvName.setTextColor(ContextCompat.getColor(context, if (on) R.color._31CEF7 else R.color.text_9))
            binding.tvName.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // INVISIBLE rather than GONE keeps the dot's space, so the tab layout does not change
            // when the selection moves.
            binding.vDot.visibility = if (on) View.VISIBLE else View.INVISIBLE
            onClick(binding.cl)
        }
    }
}
