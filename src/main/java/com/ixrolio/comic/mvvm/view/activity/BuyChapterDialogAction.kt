/*
 * Fills a two-button dialog asking the user to log in before reading further chapters. Each button
 * records the click with Tracker and then closes the dialog.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.bytedance.applog.tracker.Tracker
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.melvitix.tools.base.FastDialogFragment

class BuyChapterDialogAction(
    private val dialog: FastDialogFragment<DialogTitleTwoButtonBinding>,
    private val comicReadActivity: ComicReadActivity
) : (DialogTitleTwoButtonBinding) -> Unit {
  override fun invoke(binding: DialogTitleTwoButtonBinding) {
    // The title and both labels are fixed text set on every invoke, replacing whatever the layout
    // defines.
    binding.title.text = "后续章节需要登录才能观看，客官快去登录吧。"
    binding.tvRight.text = "立即登录"
    binding.tvLeft.text = "稍后登录"
    // The left button only records the click and dismisses, so the user stays on the reading
    // screen.
    binding.tvLeft.setOnClickListener { view ->
      Tracker.onClick(view)
      dialog.dismiss()
    }
    binding.tvRight.setOnClickListener { view ->
      Tracker.onClick(view)
      // The login flow starts before the dialog is dismissed.
      ShanYanUtil.openLoginAuth(comicReadActivity.activity)
      dialog.dismiss()
    }
  }
}
