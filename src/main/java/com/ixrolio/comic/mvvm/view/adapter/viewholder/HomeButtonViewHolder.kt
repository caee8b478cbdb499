/*
 * Builds the home page's row of three shortcut buttons. Each bind creates three HomeButtonBean
 * entries from fixed title and icon arrays and shows them through a fresh HomeButtonChildAdapter
 * in a three-column grid. A tap on each index opens its screen and sends an analytics event
 * through VolcanoUtils. The generic show casts the binding and data and passes them to the typed
 * overload, while the inner adapter fills each cell.
 */
package com.ixrolio.comic.mvvm.view.adapter.viewholder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding

import coil.load

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ItemHomeButtonBinding
import com.ixrolio.comic.databinding.ItemHomeButtonChildBinding
import com.ixrolio.comic.mvvm.model.bean.local.HomeButtonBean
import com.ixrolio.comic.mvvm.view.activity.LeaderboardActivity
import com.ixrolio.comic.mvvm.view.activity.WelfareActivity
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.melvitix.tools.base.BaseMultipleViewHolder
import com.melvitix.tools.base.BaseRecyclerViewAdapter
import com.melvitix.tools.utils.ActivityUtils

class HomeButtonViewHolder(data: List<HomeButtonBean>? = null) :
    BaseMultipleViewHolder<ViewBinding, Any?>(data) {

    override var layout: Int = R.layout.item_home_button

    override fun setViewBinding(view: View): ItemHomeButtonBinding = ItemHomeButtonBinding.bind(view)

    override fun show(context: Context, binding: ViewBinding, data: Any?, position: Int) {
        // The casts only hold when the binding is the ItemHomeButtonBinding that setViewBinding
        // returns and the data is null or a List; anything else throws ClassCastException.
        show(context, binding as ItemHomeButtonBinding, data as List<HomeButtonBean>?, position)
    }

    protected fun show(
        context: Context,
        binding: ItemHomeButtonBinding,
        data: List<HomeButtonBean>?,
        position: Int
    ) {
        // Titles, icons and the when branches below share index order: entry 0 opens the
        // leaderboard, 1 the welfare screen and 2 the VIP screen, so reordering one means
        // reordering all three.
        val titles = arrayOf("排行榜", "领金币", "VIP")

        val icons = arrayOf(
            R.mipmap.icon_home_leaderboard,
            R.mipmap.icon_home_gold,
            R.mipmap.icon_home_vip
        )

        val homeButtonChildBeans = mutableListOf<HomeButtonBean>()
        // 0..2 is inclusive, giving exactly three entries to match the arrays.
        for (i in 0..2) {
            HomeButtonBean(titles[i], icons[i]).run { homeButtonChildBeans.add(this) }
        }

        val adapter = HomeButtonChildAdapter(context)

        binding.rv.let {
            // A span count of 3 puts all three buttons on one row.
            it.layoutManager = GridLayoutManager(context, 3)
            it.adapter = adapter
        }

        adapter.set(homeButtonChildBeans)

        adapter.setOnItemClick { _, _, _, pos ->
            when (pos) {
                0 -> {
                    // With no current activity the navigation is skipped, yet the analytics event
                    // below is still sent.
                    ActivityUtils.getCurrentActivity()?.let {
                        it.startActivity(Intent(it, LeaderboardActivity::class.java))
                    }
                    VolcanoUtils.pageClick("homePageClick", "rankClick")

                }
                1 -> {
                    ActivityUtils.getCurrentActivity()?.let {
                        it.startActivity(Intent(it, WelfareActivity::class.java))
                    }
                    VolcanoUtils.pageClick("homePageClick", "goldIconClick")
                }
                2 -> {
                    SkipUtil.skipVipActivity("hotClick")
                    VolcanoUtils.pageClick("homePageClick", "vipClick")
                }
            }
        }
    }

    /**
     * Adapter for the three cells; each cell shows an icon and a title and is clickable through
     * its cl container.
     */
    inner class HomeButtonChildAdapter(context: Context) :
        BaseRecyclerViewAdapter<ItemHomeButtonChildBinding, HomeButtonBean>(context) {

        override fun setViewBinding(
            inflater: LayoutInflater,
            parent: ViewGroup,
            attachToRoot: Boolean
        ): ItemHomeButtonChildBinding =
            ItemHomeButtonChildBinding.inflate(inflater, parent, attachToRoot)

        override fun setViewBinding(view: View): ItemHomeButtonChildBinding =
            ItemHomeButtonChildBinding.bind(view)

        override fun show(binding: ItemHomeButtonChildBinding, data: HomeButtonBean, position: Int) {
            // A null icon leaves iv0 unloaded, so it keeps whatever it already showed.
            data.icon?.let {
                binding.iv0.load(it)
            }

            binding.tv0.text = data.title

            // Registers clicks on the whole cl container rather than only the icon or title,
            // passing along this row's binding, data and position.
            binding.cl.onClick(binding, data, position)
        }
    }

}
