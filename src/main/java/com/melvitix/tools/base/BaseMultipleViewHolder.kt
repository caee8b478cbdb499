package com.melvitix.tools.base

import android.content.Context
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * One item of a BaseMultipleRecyclerViewAdapter: its layout (also the view type), its data, how
 * to bind the inflated view (setViewBinding) and how to show the data (show).
 */
abstract class BaseMultipleViewHolder<B : ViewBinding, T>(val data: T?) {

    /**
     * Must be a layout resource id, because it is inflated as the view type.
     */
    abstract var layout: Int

    /**
     * The binding of the view this item was last bound to.
     */
    lateinit var binding: B

    /**
     * The adapter position this item was last bound at.
     */
    var position: Int = 0
        private set

    /**
     * Set in bind, so it is null until the item is first bound, and taps before that do nothing.
     */
    private var onItemClick: ((View, BaseMultipleViewHolder<*, *>) -> Unit)? = null

    abstract fun setViewBinding(view: View): B

    abstract fun show(context: Context, binding: B, data: T?, position: Int)

    /**
     * Makes taps on [view] call the owning adapter's item click listener with this item.
     */
    fun onClick(view: View) {
        view.setOnClickListener { onItemClick?.invoke(it, this) }
    }

    @JvmName("onClickView")
    fun View.onClick() = onClick(this)

    internal fun bind(
        context: Context,
        view: View,
        position: Int,
        onItemClick: ((View, BaseMultipleViewHolder<*, *>) -> Unit)?
    ) {
        // Position and listener are set before show, which may call onClick.
        this.position = position
        this.onItemClick = onItemClick
        // A new binding on every bind, since a recycled view may last have shown another item.
        binding = setViewBinding(view)
        show(context, binding, data, position)
    }
}
