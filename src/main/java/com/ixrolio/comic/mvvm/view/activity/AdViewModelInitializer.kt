/*
 * Supplies the AdViewModelImpl scoped to the reading activity. ViewModelProvider returns the same
 * instance within that scope, yet build runs on every invoke.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.AdViewModelImpl

class AdViewModelInitializer(private val comicReadActivity: ComicReadActivity) :
        () -> AdViewModelImpl {
    override fun invoke(): AdViewModelImpl =
            ViewModelProvider(comicReadActivity)[AdViewModelImpl::class.java].apply { build(comicReadActivity) }
}
