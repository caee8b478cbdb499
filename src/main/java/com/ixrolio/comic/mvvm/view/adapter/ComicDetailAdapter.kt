package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrolio.comic.databinding.ItemComicDetailChapterBinding
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.base.BaseRecyclerViewAdapter

/**
 * Chapter grid on the comic detail page: title, and a lock mark on paid chapters the user has not
 * bought (none for VIP users), as in CatalogAdapter.
 */
class ComicDetailAdapter(context: Context) : BaseRecyclerViewAdapter<ItemComicDetailChapterBinding, ChapterList>(context) {
    override fun show(binding: ItemComicDetailChapterBinding, data: ChapterList, position: Int) {
        binding.tvTitle.text = data.title
        // Example: status 1, is_buy 0, non-VIP shows the lock. A bought chapter, or a VIP user,
        // hides it.
        binding.tvLock.visibility =
            if (data.status == 1 && data.is_buy != 1 && !UserUtils.isVip()) View.VISIBLE else View.GONE
        // A tap on the whole cell goes to the adapter's click handler with this item and position.
        onClick(binding.cl, binding, data, position)
    }

    override fun setViewBinding(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ItemComicDetailChapterBinding =
        ItemComicDetailChapterBinding.inflate(inflater, parent, attachToRoot)

    override fun setViewBinding(view: View): ItemComicDetailChapterBinding = ItemComicDetailChapterBinding.bind(view)
}
