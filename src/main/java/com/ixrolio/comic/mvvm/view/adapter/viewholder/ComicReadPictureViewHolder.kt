/*
 * Binds one chapter picture in the reader list: it first sizes the image view to the picture's own
 * proportions, then loads the image from its URL with a crossfade.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import coil.load

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemComicReadPictureBinding
import com.ixrolio.comic.mvvm.model.bean.ChapterDetails
import com.melvitix.tools.base.BaseMultipleViewHolder

class ComicReadPictureViewHolder(content: ChapterDetails.Content) :
    BaseMultipleViewHolder<ItemComicReadPictureBinding, ChapterDetails.Content>(content) {

    override var layout: Int = R.layout.item_comic_read_picture

    override fun setViewBinding(view: View): ItemComicReadPictureBinding = ItemComicReadPictureBinding.bind(view)

    override fun show(
        context: Context,
        binding: ItemComicReadPictureBinding,
        data: ChapterDetails.Content?,
        position: Int
    ) {
        data?.let {
            (binding.ivPicture.layoutParams as ConstraintLayout.LayoutParams).let { lp ->
                lp.dimensionRatio = "${it.width} :${it.height}"
                // Assigning the params back makes the view request a layout pass with the new
                // ratio.
                binding.ivPicture.layoutParams = lp
            }

            binding.ivPicture.load(it.url) {
                crossfade(200)
            }
        }
    }
}
