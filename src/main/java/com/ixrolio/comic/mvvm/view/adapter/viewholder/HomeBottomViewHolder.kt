/*
 * Binds the bottom row of the home list, showing the string it was built with in tv; a null string
 * leaves the text view empty.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemHomeBottomBinding
import com.melvitix.tools.base.BaseMultipleViewHolder

class HomeBottomViewHolder(data: String?) : BaseMultipleViewHolder<ItemHomeBottomBinding, String>(data) {

    override var layout: Int = R.layout.item_home_bottom

    override fun setViewBinding(view: View): ItemHomeBottomBinding = ItemHomeBottomBinding.bind(view)

    override fun show(context: Context, binding: ItemHomeBottomBinding, data: String?, position: Int) {
        binding.tv.text = data
    }
}
