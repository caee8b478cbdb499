/*
 * Binds each MyItemBean to a grid cell and reports taps on the cell through the base adapter's
 * onClick, passing the binding, data and position.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrolio.comic.databinding.ItemMyBinding
import com.ixrolio.comic.mvvm.model.bean.MyItemBean
import com.melvitix.tools.base.BaseRecyclerViewAdapter

/**
 * The "mine" page grid: icon, name and an unread badge shown while msgNum > 0.
 */
class MyItemAdapter(context: Context) : BaseRecyclerViewAdapter<ItemMyBinding, MyItemBean>(context) {
    override fun show(binding: ItemMyBinding, data: MyItemBean, position: Int) {
        binding.ivIcon.setImageResource(data.icon)
        binding.tvName.text = data.name
        // A msgNum of 0 or below hides the badge.
        binding.tvNum.visibility = if (data.msgNum > 0) View.VISIBLE else View.GONE
        // Counts above 99 are capped in the text: 100 shows 99+, while 7 shows 7.
        binding.tvNum.text = if (data.msgNum > 99) "99+" else data.msgNum.toString()
        onClick(binding.cl, binding, data, position)
    }

    override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ItemMyBinding =
        ItemMyBinding.inflate(inflater, parent, attachToRoot)

    override fun setViewBinding(view: View): ItemMyBinding = ItemMyBinding.bind(view)
}
