/*
 * Binds the chapter rows of a comic's catalog, showing a lock icon under a buy/status/VIP rule and
 * highlighting one current chapter. markList mirrors data with one flag per item, and show colors
 * the title from it. check moves the single highlight, marks the chapter read and rebinds just the
 * affected rows.
 */
package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coil.load

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemComicCatalogBinding
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.base.BaseRecyclerViewAdapter

class CatalogAdapter(context: Context) :
    BaseRecyclerViewAdapter<ItemComicCatalogBinding, ChapterList>(context) {
    /**
     * Index of the highlighted chapter, -1 for none; readable outside but changed only through
     * check and set.
     */
    var check = -1
        private set
    private val markList = mutableListOf<Boolean>()

    override fun show(
        binding: ItemComicCatalogBinding,
        data: ChapterList,
        position: Int
    ) {
        binding.run {
            ivCover.load(data.thumb)

            tvTitle.text = data.title
            // The lock shows only when the chapter is not bought (is_buy other than 1), its status
            // is nonzero and the user is not VIP; if any one of these fails, the lock is hidden.
            ivLock.visibility =
                if (data.is_buy != 1 && data.status != 0 && !UserUtils.isVip()) View.VISIBLE else View.GONE

            tvTitle.setTextColor(
                ContextCompat.getColor(context, if (markList[position]) R.color._31CEF7 else R.color._232323)
            )

            onClick(cl, this, data, position)
        }
    }

    /**
     * New data starts with no chapter checked, as markList does.
     */
    override fun set(data: List<ChapterList>, onChange: ((Int) -> Unit)?) {
        super.set(data, onChange)
        check = -1
        markList.clear()
        data.forEach {
            markList.add(false)
        }
    }

    fun check(position: Int) {
        // Ignores indexes outside the data, so markList and data are never read out of range.
        if (!(position in 0 until itemCount)) return
        if (check >= 0) {
            markList[check] = false
            notifyItemChanged(check)
        }

        markList[position] = true
        // Also sets the chapter's is_read to 1 in the backing data item.
        data[position].is_read = 1
        notifyItemChanged(position)
        check = position
    }

    override fun setViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): ItemComicCatalogBinding {
        return ItemComicCatalogBinding.inflate(inflater, parent, attachToRoot)
    }

    override fun setViewBinding(view: View): ItemComicCatalogBinding {
        return ItemComicCatalogBinding.bind(view)
    }
}
