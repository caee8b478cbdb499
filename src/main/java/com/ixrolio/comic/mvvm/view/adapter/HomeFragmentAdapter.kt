package com.ixrolio.comic.mvvm.view.adapter

import android.content.Context
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter

/**
 * The home feed: banner, buttons, hot list, see-more and bottom items. A tapped item that holds a
 * BannerInfo opens its target (SkipUtil.skip) unless another item click listener is set.
 */
class HomeFragmentAdapter(context: Context) : BaseMultipleRecyclerViewAdapter(context) {
    init {
        // Taps on items whose data is not a BannerInfo do nothing here.
        setOnItemClick { _, holder -> (holder.data as? BannerInfo)?.let { SkipUtil.skip(it) } }
    }
}
