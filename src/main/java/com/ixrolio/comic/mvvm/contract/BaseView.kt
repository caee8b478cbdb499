package com.ixrolio.comic.mvvm.contract

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ixrolio.comic.mvvm.viewmodel.BaseViewModelImpl
import kotlin.reflect.KClass

/** What every screen that talks to the server implements. */
interface BaseView {
    /**
     * Runs on the main thread when a request throws; the view's answer method is then not called
     * for that request.
     */
    fun onFail(e: Throwable)

    /** The view model [clazz] from [view]'s store (an activity or fragment), built against [view]. */
    fun <V : BaseView, T : BaseViewModelImpl<V>> viewModel(clazz: KClass<T>, view: V): T =
        ViewModelProvider(view as ViewModelStoreOwner)[clazz.java].apply { build(view) }
}
