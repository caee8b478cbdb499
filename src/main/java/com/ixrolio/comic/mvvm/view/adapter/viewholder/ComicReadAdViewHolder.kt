/*
 * Binds an ad row in the comic reader list; it carries no data, so every bind just refills the
 * flAd container through AdPool.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemComicReadAdBinding
import com.ixrolio.comic.mvvm.view.utils.AdPool
import com.melvitix.tools.base.BaseMultipleViewHolder

class ComicReadAdViewHolder : BaseMultipleViewHolder<ItemComicReadAdBinding, Any?>(null) {

    override var layout: Int = R.layout.item_comic_read_ad

    override fun setViewBinding(view: View): ItemComicReadAdBinding = ItemComicReadAdBinding.bind(view)

    override fun show(context: Context, binding: ItemComicReadAdBinding, data: Any?, position: Int) {
        // Emptied first so views left from an earlier bind do not stack beside the newly loaded
        // ad.
        binding.flAd.removeAllViews()
        AdPool.loadAd(binding.flAd)
    }
}
