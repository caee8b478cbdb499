/*
 * Shows the leaderboard as a vertical list. init attaches the adapter and asks the view model for
 * the ranked comics, and the reply is handed to the adapter. A tap on a row passes that comic's id
 * to SkipUtil.skipComicDetail.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityLeaderboardBinding
import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.view.adapter.CategoryAdapter
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.viewmodel.LeaderboardViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean

/**
 * The ranked comics from the server; a tap opens the comic's detail page.
 */
class LeaderboardActivity : BaseActivity<ActivityLeaderboardBinding>(), ComicContract.LeaderboardView {
    override val binding by inflater(ActivityLeaderboardBinding::inflate)

    private val adapter by lazy { CategoryAdapter(this) }

    private val viewModel: ComicContract.LeaderboardViewModel by lazy {
        // Created lazily in init, where build(this) makes this activity the receiver of the view
        // model's replies.
        ViewModelProvider(this)[LeaderboardViewModelImpl::class.java].also { it.build(this) }
    }

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_leaderboard_title)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        viewModel.getLeaderboard()
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        // The tapped comic's id may be null; it is passed on as is.
        adapter.setOnItemClick { _, _, data, _ -> SkipUtil.skipComicDetail(data.id) }
    }

    override fun onClick(v: View?) {
    }

    override fun getLeaderboard(bean: Bean<List<Comic>>) {
        // Only a 200 reply with data reaches the adapter; anything else leaves the list unchanged.
        if (bean.code == 200) bean.data?.let { adapter.set(it) }
    }

    /**
     * Failures leave the list as it was.
     */
    override fun onFail(e: Throwable) {
    }
}
