/*
 * Builds a comic detail page from one comic id. init adds three tab fragments, then asks the view
 * model for the comic and its encoded chapter list. The two replies may arrive in either order,
 * and possibly before the fragments have views. Each reply is therefore kept in a field, and
 * showData pushes whatever has arrived once both views exist; onStart retries it. Selecting a tab
 * shows the matching fragment and hides the others.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import coil.load
import com.google.android.material.tabs.TabLayout
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityComicDetailBinding
import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailChapterFragment
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailCommentFragment
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailInfoFragment
import com.ixrolio.comic.mvvm.view.utils.Base64Util
import com.ixrolio.comic.mvvm.viewmodel.ComicDetailsViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension.asEntity
import com.melvitix.tools.bean.Bean

/**
 * A comic's detail page (extra "comicDetailPageId"): details and chapter list from the server, shown
 * in three tabs: info, chapters, comments.
 */
class ComicDetailActivity : BaseActivity<ActivityComicDetailBinding>(), ComicContract.ComicDetailsView {
    override val binding by inflater(ActivityComicDetailBinding::inflate)

    private val viewModel: ComicContract.ComicDetailsViewModel by lazy {
        // Built on first use in init; build(this) makes the activity the receiver of the view
        // model's replies.
        ViewModelProvider(this)[ComicDetailsViewModelImpl::class.java].also { it.build(this) }
    }

    private val infoFragment = ComicDetailInfoFragment()
    private val chapterFragment = ComicDetailChapterFragment()
    private val commentFragment = ComicDetailCommentFragment()
    private val fragments: List<Fragment> = listOf(infoFragment, chapterFragment, commentFragment)

    private var comic: Comic? = null
    private var chapterList: List<ChapterList>? = null

    override fun init() {
        // A missing extra gives an empty id, which is still sent to the server.
        val comicId = intent.extras?.getString("comicDetailPageId").orEmpty()
        // The comment tab loads its first page with comicId in its own init.
        commentFragment.comicId = comicId
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { transaction.add(R.id.fl, it) }
        // commitNow runs the transaction at once, so the fragments exist before the requests go
        // out. Only the info fragment stays visible, matching the first tab.
        transaction.hide(chapterFragment).hide(commentFragment).commitNow()
        // Tabs are added in the same order as fragments, because onTabSelected uses the tab's
        // position as the fragment index.
        listOf(R.string.screen_detail_info, R.string.screen_detail_chapter, R.string.screen_detail_comment)
            .forEach { binding.tl.addTab(binding.tl.newTab().setText(it)) }
        viewModel.getComicDetails(comicId)
        viewModel.getChapterList(comicId)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val transaction = supportFragmentManager.beginTransaction()
                fragments.forEachIndexed { i, f -> if (i == tab.position) transaction.show(f) else transaction.hide(f) }
                // commitAllowingStateLoss lets a tab switch go through even after the state is
                // saved; that visibility change may then be lost on restore.
                transaction.commitAllowingStateLoss()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onStart() {
        super.onStart()
        // Retries showData for replies that arrived before the fragment views were made.
        showData()
    }

    /**
     * The info and chapter tabs write to their views, so they are filled once their views exist;
     * comic goes first, since the chapter count's wording reads it.
     */
    private fun showData() {
        // Returning early loses nothing: the data stays in the fields for the next call.
        if (infoFragment.view == null || chapterFragment.view == null) return
        comic?.let {
            infoFragment.comic = it
            chapterFragment.comic = it
        }
        chapterList?.let {
            chapterFragment.chapterList = it
            infoFragment.chapterListSize = it.size
        }
    }

    override fun getComicDetails(bean: Bean<Comic>) {
        // A non-200 reply or null data leaves the page as it was.
        if (bean.code != 200) return
        comic = bean.data ?: return
        binding.include.tvTitle.text = comic?.title
        binding.ivCover.load(comic?.vThumb)
        showData()
    }

    override fun getChapterList(bean: Bean<String>) {
        if (bean.code != 200 || bean.data.isNullOrEmpty()) return
        // The data is decoded from salted Base64 and parsed as JSON into the list that showData
        // hands on.
        chapterList = Base64Util.decodeSaltToString(bean.data).asEntity<List<ChapterList>>()
        showData()
    }

    /**
     * Failures are ignored, and the page keeps whatever it already shows.
     */
    override fun onFail(e: Throwable) {
    }

    override fun onClick(v: View?) {
    }
}
