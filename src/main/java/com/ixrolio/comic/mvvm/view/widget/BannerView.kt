package com.ixrolio.comic.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter
import com.melvitix.tools.base.BaseMultipleViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Paged banner (ViewPager2) whose pages are BaseMultipleViewHolder items. After [start] it moves
 * to the next page every [delay] ms (wrapping round) until [stop] or the activity ends. A page
 * that wires a view through onClick reports taps to [onItemClicked] with its position.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private val adapter = PageAdapter(context)
    private var delayMs = 3000L
    private var job: Job? = null
    private var itemClicked: ((View, BaseMultipleViewHolder<*, *>, Int) -> Unit)? = null
    private var pageSelected: ((Int) -> Unit)? = null

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = adapter
        adapter.setOnItemClick { view, holder -> itemClicked?.invoke(view, holder, holder.position) }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageSelected?.invoke(position)
            }
        })
    }

    fun set(list: List<BaseMultipleViewHolder<*, *>>, currentPage: Int): BannerView {
        adapter.set(list)
        if (list.isNotEmpty()) pager.setCurrentItem(currentPage.coerceIn(0, list.size - 1), false)
        return this
    }

    fun delay(ms: Long): BannerView {
        delayMs = ms
        return this
    }

    fun onItemClicked(listener: (View, BaseMultipleViewHolder<*, *>, Int) -> Unit): BannerView {
        itemClicked = listener
        return this
    }

    fun onPageSelected(listener: (Int) -> Unit): BannerView {
        pageSelected = listener
        return this
    }

    // Turns from its first show; hiding the page stops it (stop) and showing it starts it again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (job == null) (context as? FragmentActivity)?.let { start(it) }
    }

    fun start(activity: FragmentActivity) {
        job?.cancel()
        job = activity.lifecycleScope.launch {
            while (true) {
                kotlinx.coroutines.delay(delayMs)
                val count = adapter.itemCount
                if (count > 1) pager.setCurrentItem((pager.currentItem + 1) % count, true)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    // ViewPager2 needs pages that fill it, whatever the page layout's root says.
    private class PageAdapter(context: Context) : BaseMultipleRecyclerViewAdapter(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            super.onCreateViewHolder(parent, viewType).also {
                it.itemView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
                )
            }
    }
}
