package com.melvitix.tools.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over BaseMultipleViewHolder items of any kind: each item's layout id is its view type;
 * the adapter inflates it and lets the item bind and show itself.
 */
open class BaseMultipleRecyclerViewAdapter(val context: Context) :
    RecyclerView.Adapter<BaseMultipleRecyclerViewAdapter.ItemHolder>() {

    /**
     * A plain holder; all binding lives in the item.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    private val list = mutableListOf<BaseMultipleViewHolder<*, *>>()

    private var onItemClick: ((View, BaseMultipleViewHolder<*, *>) -> Unit)? = null

    fun getData(): List<BaseMultipleViewHolder<*, *>> = list

    /**
     * The given list is copied in, so later changes to it are not seen.
     */
    fun set(list: List<BaseMultipleViewHolder<*, *>>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun add(list: List<BaseMultipleViewHolder<*, *>>) {
        val start = this.list.size
        this.list.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * index must be within 0..size, else addAll throws.
     */
    fun add(index: Int, list: List<BaseMultipleViewHolder<*, *>>) {
        this.list.addAll(index, list)
        notifyItemRangeInserted(index, list.size)
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Called with the tapped view and its item when an item's show wires a view through onClick.
     */
    fun setOnItemClick(listener: (View, BaseMultipleViewHolder<*, *>) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = list.size

    /**
     * Items that share a layout share recycled views.
     */
    override fun getItemViewType(position: Int): Int = list[position].layout

    /**
     * viewType is a layout resource id here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The lambda reads onItemClick at tap time, so a listener set after binding still applies.
        list[position].bind(context, holder.itemView, position) { view, item -> onItemClick?.invoke(view, item) }
    }
}
