/*
 * Binds each Comic to a grid cell, loading vThumb as the cover with Coil, and reports taps on the
 * cell through the base adapter's onClick, passing the binding, data and position.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.ixrolio.comic.databinding.ItemYouMayLikeBinding
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.melvitix.tools.base.BaseRecyclerViewAdapter

/**
 * "You may like" grid on the comic detail page: cover and title.
 */
class YouMayLikeAdapter(context: Context) : BaseRecyclerViewAdapter<ItemYouMayLikeBinding, Comic>(context) {
    override fun show(binding: ItemYouMayLikeBinding, data: Comic, position: Int) {
        binding.ivCover.load(data.vThumb)
        binding.tvTitle.text = data.title
        onClick(binding.cl, binding, data, position)
    }

    override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ItemYouMayLikeBinding =
        ItemYouMayLikeBinding.inflate(inflater, parent, attachToRoot)

    override fun setViewBinding(view: View): ItemYouMayLikeBinding = ItemYouMayLikeBinding.bind(view)
}
