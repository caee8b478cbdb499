/*
 * Binds one page of the hot banner pager: the icon comes from the banner's thumb, tvTitle and
 * tvSubTitle show the title and description, and the cl container is registered for clicks. The
 * layout can be swapped through the constructor and defaults to item_home_hot_banner_child.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import coil.load

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemHomeHotBannerChildBinding
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.melvitix.tools.base.BaseMultipleViewHolder

class HomeHotBannerChildViewHolder(data: BannerInfo?, override var layout: Int = R.layout.item_home_hot_banner_child) :
    BaseMultipleViewHolder<ItemHomeHotBannerChildBinding, BannerInfo>(data) {

    override fun setViewBinding(view: View): ItemHomeHotBannerChildBinding =
        ItemHomeHotBannerChildBinding.bind(view)

    override fun show(
        context: Context,
        binding: ItemHomeHotBannerChildBinding,
        data: BannerInfo?,
        position: Int
    ) {
        // A null banner gives null for every field here, so both texts end up empty.
        binding.ivIcon.load(data?.thumb)

        binding.tvTitle.text = data?.title

        binding.tvSubTitle.text = data?.desc

        binding.cl.onClick()
    }
}
