/*
 * Binds comic rows for a category list: cover image, title, and the comic's categories joined by
 * spaces as the subtitle, with row clicks routed through the base adapter's onClick.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coil.load

import com.ixrolio.comic.databinding.ItemCategoryBinding
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.melvitix.tools.base.BaseRecyclerViewAdapter

class CategoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<ItemCategoryBinding, Comic>(context) {
    override fun show(binding: ItemCategoryBinding, data: Comic, position: Int) {
        binding.run {
            ivCover.load(data.vThumb)

            tvTitle.text = data.title
            // A null categories list leaves the subtitle text null; for example, ["Action",
            // "Romance"] shows as "Action Romance".
            tvSubTitle.text = data.categories?.joinToString(" ")

            onClick(cl, this, data, position)
        }
    }

    override fun setViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): ItemCategoryBinding {
        return ItemCategoryBinding.inflate(inflater, parent, attachToRoot)
    }

    override fun setViewBinding(view: View): ItemCategoryBinding {
        return ItemCategoryBinding.bind(view)
    }
}
