/*
 * Screen that reads the cached hot-list banners from shared preferences under KEY, wraps each
 * BannerInfo in a HomeHotDataListViewHolder, and shows them through a HomeFragmentAdapter in a
 * vertical list.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrolio.comic.databinding.ActivityTestBinding
import com.ixrolio.comic.mvvm.model.bean.BannerInfo
import com.ixrolio.comic.mvvm.view.adapter.HomeFragmentAdapter
import com.ixrolio.comic.mvvm.view.adapter.viewholder.HomeHotDataListViewHolder
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter
import com.melvitix.tools.base.BaseMultipleViewHolder
import com.melvitix.tools.utils.SharedPreferencesUtils

class TestActivity : BaseActivity<ActivityTestBinding>() {
    override val binding by inflater(ActivityTestBinding::inflate)

    val name = KEY

    /**
     * Holders are collected here in cache order and passed to the adapter in a single set call.
     */
    private val holderList: MutableList<BaseMultipleViewHolder<*, *>> = mutableListOf()
    private val adapter: BaseMultipleRecyclerViewAdapter by lazy { HomeFragmentAdapter(activity) }

    override fun setListeners() {
    }

    override fun init() {
        // LinearLayoutManager defaults to vertical, so each holder takes one row.
        binding.read.layoutManager = LinearLayoutManager(activity)

        // When get yields null, run is skipped and the adapter receives an empty list.
        SharedPreferencesUtils.get<List<BannerInfo>>(name)
            ?.run {
                this.forEach {
                    holderList.add(HomeHotDataListViewHolder(it))
                }
            }

        binding.read.adapter = adapter

        adapter.set(holderList)
    }

    override fun onClick(v: View?) {

    }

    companion object {
        /** The key HomeFragment caches the hot list under. */
        const val KEY = "com.sillydog.comic.mvvm.view.fragment.HomeHotFragment" + "recommend"
    }
}
