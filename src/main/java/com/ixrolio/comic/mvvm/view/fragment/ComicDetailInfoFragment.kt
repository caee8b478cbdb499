/*
 * Shows a comic's title, description and chapter count, plus a three-column grid of suggested
 * comics that opens the tapped comic's detail page. The host assigns comic and chapterListSize,
 * and their setters write straight into the views. init sends a single getLikeList request, and
 * the matching callback replaces the grid's items on code 200.
 */
package com.ixrolio.comic.mvvm.view.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.ixrolio.comic.databinding.FragmentComicDetailInfoBinding
import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.view.adapter.YouMayLikeAdapter
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.viewmodel.ComicLikeViewModelImpl
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.bean.Bean

class ComicDetailInfoFragment : BaseFragment<FragmentComicDetailInfoBinding>(),
    ComicContract.ComicLikeView {

    override val binding by inflater(FragmentComicDetailInfoBinding::inflate)

    private val likeViewModel: ComicContract.ComicLikeViewModel by lazy {
        ViewModelProvider(this)[ComicLikeViewModelImpl::class.java].apply {
            build(this@ComicDetailInfoFragment)
        }
    }

    private val likeAdapter: YouMayLikeAdapter by lazy {
        YouMayLikeAdapter(requireContext)
    }

    var chapterListSize: Int = 0
        set(v) {
            // Reads comic.isEnd, so comic should be set first: with isEnd 1 and v 12 the label
            // reads 共12话, otherwise 更新至12话.
            binding.tvChapterNum.text = if (comic?.isEnd == 1) "共${v}话" else "更新至${v}话"
            field = v
        }

    var comic: Comic? = null
        set(v) {
            // A null comic is stored but leaves the previous title and description on screen.
            v?.run {
                binding.tvComicName.text = title
                binding.tvContentInfo.text = describe
            }
            field = v
        }

    override fun init() {
        likeViewModel.getLikeList()
        binding.rvLike.layoutManager = GridLayoutManager(activity, 3)
        binding.rvLike.adapter = likeAdapter

    }

    override fun setListeners() {
        // Opens the detail page of the tapped suggestion, passing its id as a string.
        likeAdapter.setOnItemClick { _, _, data, _ ->
            SkipUtil.skipComicDetail(
                data.id.toString()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        VolcanoUtils.pageClick("comicDetailClick", "bookInformation")
    }

    override fun onClick(v: View?) {

    }

    override fun getLikeList(bean: Bean<List<Comic>>) {
        if (bean.code == 200) {
            // Any code other than 200, or null data, leaves the grid unchanged.
            bean.data?.let { likeAdapter.set(it) }
        }
    }

    override fun onFail(e: Throwable) {

    }
}
