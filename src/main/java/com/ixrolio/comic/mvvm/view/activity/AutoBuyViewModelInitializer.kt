/*
 * Supplies the MyAutoBuyViewModelImpl scoped to the reading activity, so repeated calls return one
 * shared instance.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.MyAutoBuyViewModelImpl
import kotlin.jvm.functions.Function0

class AutoBuyViewModelInitializer(private val comicReadActivity: ComicReadActivity) :
    Function0<MyAutoBuyViewModelImpl> {
  /**
   * build with the activity runs on every invoke, including when the provider returns an existing
   * instance.
   */
  override fun invoke(): MyAutoBuyViewModelImpl =
      ViewModelProvider(comicReadActivity)[MyAutoBuyViewModelImpl::class.java].apply { build(comicReadActivity) }
}
