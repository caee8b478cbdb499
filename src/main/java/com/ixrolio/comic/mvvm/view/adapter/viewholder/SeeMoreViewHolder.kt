/*
 * Shows a BannerInfo as an item_see_more row, loading its thumb into the cover with Coil and
 * putting its title and desc in the name and summary texts; show fills the views of the binding
 * that setViewBinding builds.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import coil.load

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemSeeMoreBinding
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.melvitix.tools.base.BaseMultipleViewHolder

class SeeMoreViewHolder(data: BannerInfo) : BaseMultipleViewHolder<ItemSeeMoreBinding, BannerInfo>(data) {
    override var layout: Int = R.layout.item_see_more

    override fun setViewBinding(view: View): ItemSeeMoreBinding {
        return ItemSeeMoreBinding.bind(view)
    }

    override fun show(context: Context, binding: ItemSeeMoreBinding, data: BannerInfo?, position: Int) {
        data?.let {
            binding.ivCover.load(it.thumb)
            binding.tvName.text = it.title
            binding.tvSummary.text = it.desc
        }
        // This sits outside the null check, so the click on cl is registered even when data is
        // null.
        onClick(binding.cl)
    }
}
