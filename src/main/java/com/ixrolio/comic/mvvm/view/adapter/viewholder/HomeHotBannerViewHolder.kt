/*
 * Binds the home page's hot banner row. Each BannerInfo becomes a HomeHotBannerChildViewHolder
 * page, a tap opens that banner through SkipUtil, and the selected page is remembered in
 * currentPage. onHiddenChanged stops or restarts the banner through the binding kept by the base
 * class.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemHomeHotBannerBinding
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.melvitix.tools.base.BaseMultipleViewHolder

class HomeHotBannerViewHolder(val activity: FragmentActivity, data: List<BannerInfo>?) :
    BaseMultipleViewHolder<ViewBinding, Any?>(data) {

    /**
     * Holds the last selected page; it is passed to set() so that a rebind starts there instead of
     * at page 0.
     */
    private var currentPage: Int = 0

    override var layout: Int = R.layout.item_home_hot_banner

    override fun setViewBinding(view: View): ItemHomeHotBannerBinding =
        ItemHomeHotBannerBinding.bind(view)

    override fun show(
        context: Context,
        binding: ViewBinding,
        data: Any?,
        position: Int
    ) {
        show(context, binding as ItemHomeHotBannerBinding, data as List<BannerInfo>?, position)
    }

    protected fun show(
        context: Context,
        binding: ItemHomeHotBannerBinding,
        data: List<BannerInfo>?,
        position: Int
    ) {
        data?.let { banners ->
            val viewPagerAdapterData = banners.map { HomeHotBannerChildViewHolder(it) }
            binding.banner.set(viewPagerAdapterData, currentPage).delay(5000)
                .onItemClicked { _: View, _: BaseMultipleViewHolder<*, *>, clickedPosition: Int ->
                    SkipUtil.skip(banners[clickedPosition])
                }
                .onPageSelected {
                    currentPage = it
                }
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        (binding as ItemHomeHotBannerBinding).banner.run {
            // Posting defers stop or start to the banner's message queue instead of running it
            // inside the caller.
            this.post {
                if (hidden) stop()
                else start(activity)
            }
        }
    }
}
