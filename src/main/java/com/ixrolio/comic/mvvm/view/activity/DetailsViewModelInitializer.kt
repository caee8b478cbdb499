/*
 * Supplies ComicDetailsViewModelImpl from the activity's ViewModelProvider, so all calls share one
 * instance. build with the activity runs on every invoke.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.ComicDetailsViewModelImpl

class DetailsViewModelInitializer(private val comicReadActivity: ComicReadActivity) :
    () -> ComicDetailsViewModelImpl {
  override fun invoke(): ComicDetailsViewModelImpl =
      ViewModelProvider(comicReadActivity)[ComicDetailsViewModelImpl::class.java].apply { build(comicReadActivity) }
}
