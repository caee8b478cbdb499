/*
 * Gets the activity-scoped ComicReadViewModelImpl and calls build with the reader each time;
 * ViewModelProvider hands back the same instance for this activity.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.ComicReadViewModelImpl

class ReadViewModelCreator(private val readActivity: ComicReadActivity) : Function0<ComicReadViewModelImpl> {

    override fun invoke(): ComicReadViewModelImpl {
        return ViewModelProvider(readActivity).get(ComicReadViewModelImpl::class.java).apply { build(readActivity) }
    }
}
