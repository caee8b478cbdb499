/*
 * Drawn from the item_home_hot_data_list layout. show loads the cover with Coil, fills the title
 * and description, and sets its own click listener on the row.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View
import coil.load
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemHomeHotDataListBinding
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.melvitix.tools.base.BaseMultipleViewHolder

/** A row of the home hot list: cover, title, description; a tap opens the item's target. */
class HomeHotDataListViewHolder(data: BannerInfo) :
    BaseMultipleViewHolder<ItemHomeHotDataListBinding, BannerInfo>(data) {

    override var layout: Int = R.layout.item_home_hot_data_list

    override fun setViewBinding(view: View): ItemHomeHotDataListBinding = ItemHomeHotDataListBinding.bind(view)

    override fun show(context: Context, binding: ItemHomeHotDataListBinding, data: BannerInfo?, position: Int) {
        binding.ivCover.load(data?.thumb)
        binding.tvTitle.text = data?.title
        binding.tvDesc.text = data?.desc
        // The listener is set directly on the row and calls SkipUtil.skip with this holder's data;
        // a tap while data is null does nothing.
        binding.cl.setOnClickListener { data?.let { SkipUtil.skip(it) } }
    }
}
