package com.melvitix.tools.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Single-view-type adapter over a list of T: rows are made by setViewBinding and bound by show;
 * a row whose show calls onClick reports taps to the setOnItemClick listener.
 */
abstract class BaseRecyclerViewAdapter<B : ViewBinding, T>(val context: Context) :
    RecyclerView.Adapter<BaseRecyclerViewAdapter.BindingHolder<B>>() {

    class BindingHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    private val list = mutableListOf<T>()

    val data: List<T>
        get() = list

    /**
     * Read at tap time, so a listener set after binding still applies.
     */
    private var onItemClick: ((View, B, T, Int) -> Unit)? = null

    abstract fun show(binding: B, data: T, position: Int)

    /**
     * Called with attachToRoot false, because RecyclerView attaches rows itself.
     */
    abstract fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): B

    /**
     * This adapter never calls the one-argument form.
     */
    abstract fun setViewBinding(view: View): B

    /**
     * Replaces the items; onChange gets the new item count.
     */
    open fun set(data: List<T>, onChange: ((Int) -> Unit)? = null) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
        // onChange runs after the notify with the new count, 0 for an empty list.
        onChange?.invoke(list.size)
    }

    fun add(data: List<T>) {
        val start = list.size
        list.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (View, B, T, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Makes taps on [view] call the item click listener with this row.
     */
    fun onClick(view: View, binding: B, data: T, position: Int) {
        // Reports the values given at bind time; a row that moves without a rebind reports its old
        // position.
        view.setOnClickListener { onItemClick?.invoke(it, binding, data, position) }
    }

    @JvmName("onClickView")
    fun View.onClick(binding: B, data: T, position: Int) = onClick(this, binding, data, position)

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<B> =
        BindingHolder(setViewBinding(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder<B>, position: Int) {
        show(holder.binding, list[position], position)
    }
}
