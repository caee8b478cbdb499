/*
 * Supplies MyCouponViewModelImpl from the activity's ViewModelProvider, so all calls share one
 * instance. build with the activity runs on every invoke.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.MyCouponViewModelImpl

class CouponViewModelInitializer(private val comicReadActivity: ComicReadActivity) :
        () -> MyCouponViewModelImpl {
    override fun invoke(): MyCouponViewModelImpl =
            ViewModelProvider(comicReadActivity)[MyCouponViewModelImpl::class.java].apply { build(comicReadActivity) }
}
