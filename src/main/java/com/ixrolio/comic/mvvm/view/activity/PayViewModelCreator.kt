/*
 * Gets the activity-scoped PayViewModelImpl and calls build with the reader on every invocation,
 * even though ViewModelProvider returns the same instance each time.
 */
package com.ixrolio.comic.mvvm.view.activity

import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.mvvm.viewmodel.PayViewModelImpl

class PayViewModelCreator(private val readActivity: ComicReadActivity) : Function0<PayViewModelImpl> {

    override fun invoke(): PayViewModelImpl {
        return ViewModelProvider(readActivity).get(PayViewModelImpl::class.java).apply { build(readActivity) }
    }
}
