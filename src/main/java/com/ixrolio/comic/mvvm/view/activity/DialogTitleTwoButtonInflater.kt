/*
 * Singleton function that inflates the title-and-two-button dialog binding, the binding type that
 * BuyChapterDialogAction fills in.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.LayoutInflater
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding

object DialogTitleTwoButtonInflater :
    (LayoutInflater) -> DialogTitleTwoButtonBinding {
  override fun invoke(inflater: LayoutInflater): DialogTitleTwoButtonBinding =
      DialogTitleTwoButtonBinding.inflate(inflater)

}
