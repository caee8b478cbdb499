/*
 * Shows a comic's chapters in a three-column grid and sends a tapped chapter either to a login
 * dialog or to the reader. The owner assigns comic and chapterList, and assigning chapterList
 * pushes the list into the lazily created adapter. init attaches that adapter to the grid.
 * setListeners installs the tap handler.
 */
package com.ixrolio.comic.mvvm.view.fragment

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.databinding.FragmentComicDetailChapterBinding
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.view.adapter.ComicDetailAdapter
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.melvitix.tools.base.BaseFragment
import com.melvitix.tools.base.dialog

class ComicDetailChapterFragment : BaseFragment<FragmentComicDetailChapterBinding>() {
    // 漫画信息
    var comic: Comic? = null

    override val binding: FragmentComicDetailChapterBinding by inflate(FragmentComicDetailChapterBinding::inflate)

    // 所属本章节的所有章节
    var chapterList: List<ChapterList>? = null
        set(value) {
            // A null assignment leaves the adapter untouched while the field becomes null.
            value?.let {
                adapter.set(value)
            }
            field = value
        }
    private val adapter: ComicDetailAdapter by lazy {
        ComicDetailAdapter(
            requireContext
        )
    }

    override fun init() {
        binding.sv0.layoutManager = GridLayoutManager(activity, 3)
        binding.sv0.adapter = adapter
        binding.sv0.itemAnimator = null
    }

    override fun setListeners() {
        // All three checks must hold for the dialog; a bought locked chapter (status 1, is_buy 1)
        // opens the reader even with no Constant.user.
        adapter.setOnItemClick { view, _, data, position ->
            // 当用户没登录并且点击未购买的上锁章节的时候就会Dialog
            if (data.status == 1 && data.is_buy == 0 && Constant.user == null){
                val loginDialog = dialog(DialogTitleTwoButtonBinding::inflate)
                loginDialog
                    .onBinding {
                        it.title.text = "当前章节需要登录才能观看，客官快去登录吧。"
                        it.tvRight.text = "立即登录"
                        it.tvLeft.text = "稍后登录"
                        it.tvLeft.setOnClickListener {
                            loginDialog.dismiss()
                        }
                        it.tvRight.setOnClickListener{
                            ShanYanUtil.openLoginAuth(activity)
                            loginDialog.dismiss()
                        }
                    }
                    .show(requireActivity.supportFragmentManager)
            } else{
                // This shared list is null if chapterList was never assigned or was last set to
                // null.
                Constant.chapterList = chapterList
                SkipUtil.skipComicReadActivity(data,comic)
            }
        }
    }

    override fun onClick(v: View?) {

    }
}
