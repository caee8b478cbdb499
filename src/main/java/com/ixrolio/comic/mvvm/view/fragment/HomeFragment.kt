package com.ixrolio.comic.mvvm.view.fragment

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.FragmentHomeBinding
import com.ixrolio.comic.mvvm.contract.AdContract
import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.HomeInfo
import com.ixrolio.comic.mvvm.view.activity.TestActivity
import com.ixrolio.comic.mvvm.view.adapter.HomeFragmentAdapter
import com.ixrolio.comic.mvvm.view.adapter.viewholder.HomeBottomViewHolder
import com.ixrolio.comic.mvvm.view.adapter.viewholder.HomeButtonViewHolder
import com.ixrolio.comic.mvvm.view.adapter.viewholder.HomeHotBannerViewHolder
import com.ixrolio.comic.mvvm.view.adapter.viewholder.HomeHotDataListViewHolder
import com.ixrolio.comic.mvvm.view.adapter.viewholder.SeeMoreViewHolder
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.viewmodel.AdViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.HomeViewModelImpl
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.base.BaseMultipleViewHolder
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.utils.SharedPreferencesUtils

/**
 * Home (tab 0): banner, the three buttons, the hot list, the rest of the list as "see more" rows
 * and the bottom line, from the server; a header that turns opaque as the list scrolls; the
 * floating ad (DragView), shown while MainActivity's coupon float is hidden.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>(), ComicContract.HomeView, AdContract.AdView {
    override val binding by inflater(FragmentHomeBinding::inflate)

    private val viewModel: ComicContract.HomeViewModel by lazy {
        ViewModelProvider(this)[HomeViewModelImpl::class.java].also { it.build(this) }
    }
    private val adViewModel: AdContract.AdViewModel by lazy {
        ViewModelProvider(this)[AdViewModelImpl::class.java].also { it.build(this) }
    }
    private val adapter by lazy { HomeFragmentAdapter(requireActivity) }
    private var bannerHolder: HomeHotBannerViewHolder? = null
    private var onScrollChange: ((Int, Int) -> Unit)? = null

    private var ad: AD? = null
    private var adClosed = false
    /** 1: MainActivity's coupon float is hidden, so the floating ad may show; 0: it is shown. */
    private var dragStatus = 1

    /** The home sub-tab (MainActivity reads 0..2); the feed is the only one. */
    var position: Int = 0
        private set

    /** The header's alpha: 0 over the banner, 1 (opaque) once the list has scrolled a header height. */
    var alpha: Float = 0f
        private set

    /** [listener] gets the header height and the list's scroll offset on every scroll. */
    fun setOnScrollChangeListener(listener: (h: Int, s: Int) -> Unit) {
        onScrollChange = listener
    }

    fun changeDragView(status: Int) {
        dragStatus = status
        showDragView()
    }

    override fun init() {
        binding.flHeader.alpha = alpha
        binding.rv.layoutManager = LinearLayoutManager(requireContext)
        binding.rv.adapter = adapter
        viewModel.getHome()
        adViewModel.getAD(FLOAT_AD)
    }

    override fun setListeners() {
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val h = binding.flHeader.height.coerceAtLeast(1)
                val s = recyclerView.computeVerticalScrollOffset()
                alpha = (s.toFloat() / h).coerceIn(0f, 1f)
                binding.flHeader.alpha = alpha
                onScrollChange?.invoke(h, s)
            }
        })
        binding.dragView.setClickIcon { ad?.let { SkipUtil.skip(it, "homeFloat") } }
        binding.dragView.setClickClose { adClosed = true }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The banner holder has its views once the list has been laid out.
        if (view != null && binding.rv.childCount > 0) bannerHolder?.onHiddenChanged(hidden)
    }

    override fun onClick(v: View?) {
    }

    override fun getHome(bean: Bean<HomeInfo>) {
        if (bean.code != 200) return
        val data = bean.data ?: return
        val recommend = data.recommend.orEmpty()
        SharedPreferencesUtils.put(TestActivity.KEY, recommend)
        val banner = HomeHotBannerViewHolder(requireActivity, data.banner)
        bannerHolder = banner
        val holders = mutableListOf<BaseMultipleViewHolder<*, *>>(banner, HomeButtonViewHolder())
        recommend.take(HOT_COUNT).mapTo(holders) { HomeHotDataListViewHolder(it) }
        recommend.drop(HOT_COUNT).mapTo(holders) { SeeMoreViewHolder(it) }
        holders.add(HomeBottomViewHolder(getString(R.string.screen_home_bottom)))
        adapter.set(holders)
    }

    override fun getAD(bean: Bean<List<AD>>) {
        if (bean.code != 200) return
        ad = bean.data?.firstOrNull()
        ad?.let { binding.dragView.load(it.icon) }
        showDragView()
    }

    private fun showDragView() {
        if (view == null) return
        binding.dragView.isVisible = ad != null && dragStatus == 1 && !adClosed
    }

    override fun onFail(e: Throwable) {
    }

    private companion object {
        /** Rows of the hot list; the rest of the list follows as "see more" rows. */
        const val HOT_COUNT = 6
        /** The floating ad's slot (the server's drag-view ad, as in the reader). */
        const val FLOAT_AD = "17"
    }
}
